// Stand-in for the Mixpanel analytics SDK (com.mixpanel.android, not served here): one instance per token,
// a distinct id (made once, kept in a preference file, replaced by identify); events are not sent anywhere.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();
    private final SharedPreferences prefs;
    private final People people = new People();

    private MixpanelAPI(Context context, String token) {
        prefs = context.getApplicationContext().getSharedPreferences("mixpanel_stand_in_" + token, Context.MODE_PRIVATE);
        if (!prefs.contains("distinct_id")) prefs.edit().putString("distinct_id", UUID.randomUUID().toString()).apply();
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = instances.get(token);
        if (api == null) instances.put(token, api = new MixpanelAPI(context, token));
        return api;
    }

    public String getDistinctId() { return prefs.getString("distinct_id", null); }

    public void identify(String distinctId) {
        if (distinctId != null) prefs.edit().putString("distinct_id", distinctId).apply();
    }

    public void track(String event, JSONObject properties) { Log.d("MixpanelAPI", "track " + event); }

    public People getPeople() { return people; }

    public class People {
        public void identify(String distinctId) { MixpanelAPI.this.identify(distinctId); }
    }
}
