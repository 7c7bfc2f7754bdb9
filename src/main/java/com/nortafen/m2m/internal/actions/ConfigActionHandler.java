/*
 * Applies a "config" action to the persisted service config: the server time offset, the debug-log
 * switch and the interstitial URL. The URL gets OS and release query parameters before it is
 * compared with the stored ad URL. It is then committed. If the URL changed, the shared web view
 * is prepared on the main thread and preloads once its first load finishes. When the URL is empty,
 * analytics is injected, "on_wrong_config" is fired, and nothing is committed.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.PackageUtil;
import com.nortafen.m2m.internal.webview.GenericM2MWebViewClientListener;
import com.nortafen.m2m.internal.webview.M2MWebView;

import javax.inject.Inject;

import org.json.JSONObject;

public class ConfigActionHandler extends ActionHandler {

    private static String logTag = "inmarket." + ConfigActionHandler.class.getSimpleName();

    /**
     * Injected only in the empty-url path, through the app component.
     */
    @Inject
    Analytics analytics;

    private M2MWebView webView = null;
    /**
     * Set by handle and read later by prepareWebView, which runs on the UI thread.
     */
    private Context context = null;

    public ConfigActionHandler(JSONObject config) {
        super(config);
    }

    private void prepareWebView() {
        // Unless the web view is currently showing, its state is reset to UNDEFINED before
        // preparing.
        if (M2MWebView.getState() != M2MWebView.State.SHOWING) {
            M2MWebView.setState(M2MWebView.State.UNDEFINED);
        }
        // Create and prepare for showing the webview.
        M2MWebView webView;
        try {
            // Preparation is silently abandoned when no WebView package is installed or when
            // getting the instance throws.
            if (!PackageUtil.isWebViewPackageInstalled(context))
                return;

            webView = M2MWebView.instance(context);
        }
        catch (Exception e) {
            return;
        }
        // Each callback removes this listener before resetting, so the listener reacts to the
        // first load result only; preload happens only on success.
        webView.prepare(new GenericM2MWebViewClientListener() {
            @Override
            public void loadFinished(M2MWebView webView) {
                Log.v(logTag, "handle() - client.loadFinished() - so reseting if needed, and then preloading");
                if (webView.getWebViewClient() != null) {
                    webView.getWebViewClient().removeListener(this);
                    webView.resetIfNeeded(null);
                    webView.preload();
                }
            }
            @Override
            public void onError(M2MError error, M2MWebView webView) {
                Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                if (webView.getWebViewClient() != null) {
                    webView.getWebViewClient().removeListener(this);
                    webView.resetIfNeeded(null);
                }
            }
        });
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        this.context = context.androidContext();
        M2MSvcConfig config = M2MSvcConfig.instance(this.context);
        // A missing "server_offset" sets the offset to 0, not to its previous value.
        config.setServer_time_offset(this.config.optInt("server_offset", 0));
        // -1 is the "not given" marker: a missing key leaves the setting unchanged, 0 turns debug
        // logging off and any positive value turns it on.
        int debugLogLevel = this.config.optInt("debug_log", -1);
        if (debugLogLevel != -1)
            config.setEnableDebugLog(debugLogLevel > 0);
        String url = this.config.optString("interstitial_url", "");
        if (TextUtils.isEmpty(url)) {
            // The analytics event needs a context for injection; without one the method just
            // returns.
            if(this.context != null) {
                ComponentManager.
                        instance.
                        getAppComponent(this.context).
                        inject(this);
                analytics.fireEvent("on_wrong_config");
            }
            return;
        }
        // A url without a query gets "?os_type=android&relsno=" plus the release appended; a url
        // that already has "?" gets "&os_type=..." so the query stays valid.
        if (url.contains("?")) {
            url += "&os_type=android&relsno=" + M2mConstants.M2M_RELS;
        } else {
            url += "?os_type=android&relsno=" + M2mConstants.M2M_RELS;
        }

        boolean newConfig = false;

        // The comparison ignores case, so a url that differs only in letter case does not count as
        // new and does not trigger web view preparation.
        if(!url.equalsIgnoreCase(config.getAdUrl())){
            Log.d(logTag, "engagement :  " + url + " != ad url " + config.getAdUrl());
            config.setAdUrl(url);
            newConfig = true;
        } else {
            Log.d(logTag, "engagement :  " + url + " = ad url " + config.getAdUrl());
        }
        //store new settings
        config.commit(this.context);

        // Web view work is posted to the main looper; prepareWebView reads this.context, which was
        // set above.
        if (newConfig) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(() -> prepareWebView());
        }
    }

}
