// Stand-in for the location-offer SDK's service config (not shipped in this tree): app and
// publisher ids, this installation's instance id and signature, and the server-set options, kept in
// the SDK's state preferences.
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.State;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class M2MSvcConfig {
    private static M2MSvcConfig instance;

    private final Context context;
    private String appId;
    private String publisherUserId;
    private String instanceId;
    private String instanceIdSignature;
    private String adUrl;
    private int serverTimeOffset;
    private boolean enableDebugLog;

    private M2MSvcConfig(Context context) {
        this.context = context;
        SharedPreferences p = prefs(context);
        appId = p.getString("app_id", null);
        publisherUserId = p.getString("pub_uid", null);
        instanceId = p.getString("inst_id", null);
        instanceIdSignature = p.getString("inst_sign", null);
        adUrl = p.getString("ad_url", null);
        serverTimeOffset = p.getInt("server_offset", 0);
        enableDebugLog = p.getBoolean("debug_log", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(M2mConstants.STATE_PREFS, Context.MODE_PRIVATE);
    }

    /** The config of this app (read again when the app context changes). */
    public static synchronized M2MSvcConfig instance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new M2MSvcConfig(app);
        }
        return instance;
    }

    /** Null until a context is known. */
    public static M2MSvcConfig instance() {
        Context context = State.singleton().getContext();
        return context == null ? instance : instance(context);
    }

    public String getAppId() { return appId; }

    public M2MSvcConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getPublisherUserId() { return publisherUserId; }

    public M2MSvcConfig setPublisherUserId(String id) {
        publisherUserId = id;
        return this;
    }

    /** A decimal number, or null before the installation was set up. */
    public String getInstanceId() { return instanceId; }
    public String getInstanceIdSignature() { return instanceIdSignature; }
    public String getAdUrl() { return adUrl; }
    public void setAdUrl(String adUrl) { this.adUrl = adUrl; }
    public void setServer_time_offset(int offset) { serverTimeOffset = offset; }
    public void setEnableDebugLog(boolean enable) { enableDebugLog = enable; }
    public boolean isEnableDebugLog() { return enableDebugLog; }
    /** Seconds allowed for a fresh location fix. */
    public int getRefreshLocationTimeout() { return 10; }
    /** This app has no opt-out of geofencing besides the location permission. */
    public boolean isOptedInForGeofencing() { return true; }

    /** Gives this installation a positive id and its signature, once. */
    public synchronized void ensureInstanceId(Context context) {
        if (instanceId == null) {
            instanceId = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            try {
                byte[] d = MessageDigest.getInstance("SHA-256").digest((appId + ":" + instanceId).getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                for (byte b : d) {
                    sb.append(String.format("%02x", b));
                }
                instanceIdSignature = sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            commit(context);
        }
    }

    public void commit(Context context) {
        prefs(context).edit().putString("app_id", appId).putString("pub_uid", publisherUserId)
                .putString("inst_id", instanceId).putString("inst_sign", instanceIdSignature)
                .putString("ad_url", adUrl).putInt("server_offset", serverTimeOffset)
                .putBoolean("debug_log", enableDebugLog).apply();
    }
}
