// Stand-in for the location-offer SDK's interstitial web view (not shipped in this tree): one
// view per process that loads the interstitial page from the config action's URL, preloads it,
// and is shown by M2MWebViewActivity.
package com.nortafen.m2m.internal.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.di.ComponentManager;

import javax.inject.Inject;

public class M2MWebView extends WebView {
    public enum State { UNDEFINED, PREPARING, LOADED, PRELOADING, PRELOADED, SHOWING }

    private static volatile State state = State.UNDEFINED;
    private static M2MWebView instance;
    private final M2MWebViewClient client = new M2MWebViewClient();
    @Inject
    AnalyticsManager analyticsManager;

    @SuppressLint("SetJavaScriptEnabled")
    private M2MWebView(Context context) {
        super(context);
        ComponentManager.instance.getAppComponent(context).inject(this);
        ComponentManager.instance.getAppComponent(context).inject(client);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(client);
    }

    public static synchronized M2MWebView instance(Context context) {
        if (instance == null) {
            instance = new M2MWebView(context.getApplicationContext());
        }
        return instance;
    }

    public static State getState() { return state; }
    public static void setState(State newState) { state = newState; }

    @Override
    public M2MWebViewClient getWebViewClient() {
        return client;
    }

    /** Loads the interstitial page; the listener hears when it has loaded or failed. */
    public void prepare(GenericM2MWebViewClientListener listener) {
        client.addListener(listener);
        String url = M2MSvcConfig.instance(getContext()).getAdUrl();
        if (url == null) {
            listener.onError(new M2MError(-401, "No interstitial url configured"), this);
            return;
        }
        setState(State.PREPARING);
        loadUrl(url);
    }

    /** Clears a page that isn't on screen, then runs the runnable on the main thread. */
    public void resetIfNeeded(Runnable then) {
        if (state != State.SHOWING && state != State.UNDEFINED) {
            stopLoading();
            loadUrl("about:blank");
            setState(State.UNDEFINED);
        }
        if (then != null) {
            new Handler(Looper.getMainLooper()).post(then);
        }
    }

    /** Asks the page to fetch its media; it answers with m2m://preloaded. */
    public void preload() {
        setState(State.PRELOADING);
        evaluateJavascript("if (typeof preload === 'function') preload();", null);
    }
}
