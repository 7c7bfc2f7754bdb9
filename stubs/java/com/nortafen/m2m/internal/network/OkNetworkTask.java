// Stand-in for the location-offer SDK's network task base (not shipped in this tree): one HTTP call
// on an SDK thread, the reply's status, and the outcome handed to the listeners on the main thread.
// Actions in the reply's data run afterwards; a reply without any tells the M2M listeners that no
// engagement came, where the task asks for that.
// The system property nortafen.baseUrl (e.g. http://127.0.0.1:8080) sends every SDK call to that
// scheme, host and port instead of the committed hosts.
package com.nortafen.m2m.internal.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class OkNetworkTask implements Runnable {
    public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String BASE_URL_PROPERTY = "nortafen.baseUrl";
    private static final String TAG = "inmarket.OkNetworkTask";
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static class Status {
        public int result;
        public String message;
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface ErrorListener {
        void onError(M2MError error);
    }

    public final Status status = new Status();
    public JSONObject responseJson;
    public boolean shouldFireEngagementNotAvailable;
    private SuccessListener successListener;
    private ErrorListener errorListener;
    private Runnable onFinished;

    /** Host name, without scheme. */
    public abstract String baseUrl();

    public abstract String urlPath();

    /** Adds this call's fields to the common ones. */
    public JSONObject postBody(JSONObject json) throws JSONException {
        return json;
    }

    /** A JSON POST of postBody by default. */
    public Request.Builder buildRequest(Request.Builder rb) {
        JSONObject body = new JSONObject();
        try {
            postBody(body);
        } catch (JSONException e) {
            Log.NETWORK.e(TAG, "Error building post for " + getClass().getSimpleName() + ": " + e);
        }
        rb.url("https://" + baseUrl() + urlPath());
        rb.post(RequestBody.create(JSON, body.toString()));
        return rb;
    }

    public void parseJson(JSONObject json) throws JSONException {
        responseJson = json;
        JSONObject s = json.optJSONObject("status");
        if (s != null) {
            status.result = s.optInt("result");
            status.message = s.optString("message", null);
        }
    }

    public void setSuccessListener(SuccessListener listener) { successListener = listener; }
    public void setErrorListener(ErrorListener listener) { errorListener = listener; }
    public void setOnFinished(Runnable onFinished) { this.onFinished = onFinished; }

    /** The M2M server's host: the one kept under the SDK's host preference, else the committed one. */
    protected static String m2mHost() {
        Context context = State.singleton().getContext();
        String host = context == null ? null : M2MServiceUtil.getSharedPrefs(context).getString(M2mConstants.M2M_HOST_PREFS_KEY, null);
        return host != null ? host : "scansense.inmrkt.io";
    }

    static HttpUrl applyBaseUrlSetting(HttpUrl url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        HttpUrl b = HttpUrl.get(base);
        return url.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
    }

    @Override
    public void run() {
        M2MError error = null;
        JSONArray actions = null;
        try {
            Request request = buildRequest(new Request.Builder()).build();
            request = request.newBuilder().url(applyBaseUrlSetting(request.url())).build();
            try (Response response = client.newCall(request).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                Log.NETWORK.v(TAG, getClass().getSimpleName() + ": " + response.code() + " " + body);
                if (!response.isSuccessful()) {
                    error = new M2MError(-101, "HTTP " + response.code() + " from " + request.url().encodedPath());
                } else {
                    parseJson(new JSONObject(body));
                    JSONObject data = responseJson.optJSONObject("data");
                    actions = data == null ? null : data.optJSONArray("actions");
                }
            }
        } catch (JSONException e) {
            error = new M2MError(-100, "M2M Server has responded with improper JSON");
        } catch (IOException | RuntimeException e) {
            error = new M2MError(-101, "Network error: " + e.getMessage());
        }
        final M2MError failure = error;
        final JSONArray replyActions = actions;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (failure != null) {
                    Log.NETWORK.e(TAG, getClass().getSimpleName() + ": " + failure);
                    if (errorListener != null) {
                        errorListener.onError(failure);
                    }
                } else {
                    if (successListener != null) {
                        successListener.onSuccess();
                    }
                    runActions(replyActions);
                }
            } finally {
                if (onFinished != null) {
                    onFinished.run();
                }
            }
        });
    }

    private void runActions(JSONArray actions) {
        List<ActionHandler> handlers = null;
        try {
            handlers = actions == null ? null : ActionHandler.Type.factory(actions);
        } catch (Exception e) {
            Log.NETWORK.e(TAG, "bad actions: " + e);
        }
        if (handlers == null || handlers.isEmpty()) {
            if (shouldFireEngagementNotAvailable) {
                State.singleton().getListenerManager().engagementNotAvailable();
            }
            return;
        }
        for (ActionHandler handler : handlers) {
            ExecutorUtil.executeTask(handler.setContext(new ActionHandlerContext(State.singleton().getContext())));
        }
    }
}
