/*
 * Keeps A/B test configs by name and merges remote settings into them. init parses a JSON array of
 * objects with name, audience and enabled, then updates or creates the matching config and hands
 * it to the tests manager, which decides whether it is active. getAbTestConfig returns the stored
 * config for a name or registers the given initial one. When getAbTestConfig runs first, a config
 * created in code and the one updated from JSON are the same object.
 */
package com.nortafen.m2m.internal.analytics.abTests;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestsConfigManager {
  private static final String logTag = "sdk." + AbTestsConfigManager.class.getSimpleName();
  private HashMap<String, AbTestConfig> configs = new HashMap<>();
  private AbTestsManager abTestsManager;

  public AbTestsConfigManager(AbTestsManager abTestsManager) {
    this.abTestsManager = abTestsManager;
  }

  @NonNull
  public AbTestConfig getAbTestConfig(String abTestName, AbTestConfig initialAbTestConfig) {
    // The initial config is stored under its own getName(), so lookups by abTestName find it only
    // when the two names match.
    AbTestConfig abTestConfig = configs.get(abTestName);
    if (abTestConfig == null) {
      configs.put(initialAbTestConfig.getName(), initialAbTestConfig);
      abTestConfig = initialAbTestConfig;
    }
    return abTestConfig;
  }

  public void init(String abTestsConfigJsonString) {
    Log.d(logTag, MessageFormat.format("abTestsConfigJsonString:{0}", abTestsConfigJsonString));

    if (StringUtil.isEmpty(abTestsConfigJsonString)) {
      return;
    }

    JSONArray abTestsConfigArray;
    try {
      abTestsConfigArray = new JSONArray(abTestsConfigJsonString);
    } catch (JSONException e) {
      // Input that does not parse is treated as an empty array, so nothing is configured.
      abTestsConfigArray = new JSONArray();
    }

    for (int i = 0; i < abTestsConfigArray.length(); i++) {
      try {
        JSONObject abTestObject = abTestsConfigArray.getJSONObject(i);
        String name = abTestObject.optString("name");
        // A missing or non-numeric audience becomes NaN, which fails the audience > 0 test below,
        // so such entries are skipped, as are entries with an empty name; a missing enabled reads
        // as false.
        float audience = (float) abTestObject.optDouble("audience");
        boolean enabled = abTestObject.optBoolean("enabled");
        if (!TextUtils.isEmpty(name) && audience > 0) {
          AbTestConfig abTestConfig = configs.get(name);
          if (abTestConfig == null) {
            abTestConfig = new AbTestConfig(name, audience);
          } else {
            // An existing config is updated in place, so any holder of that object, such as a test
            // instance, sees the new audience and enabled values.
            abTestConfig.setAudience(audience);
          }
          abTestConfig.setEnabled(enabled);
          configs.put(name, abTestConfig);
          abTestsManager.configureAbTest(abTestConfig);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

}
