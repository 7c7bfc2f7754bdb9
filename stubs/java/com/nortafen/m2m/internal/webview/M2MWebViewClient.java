// Stand-in for the location-offer SDK's interstitial page client (not shipped in this tree): tells
// the listeners when the page has loaded or failed, and reads the page's m2m://preloaded and
// m2m://close signals.
package com.nortafen.m2m.internal.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

public class M2MWebViewClient extends WebViewClient {
    private final CopyOnWriteArrayList<GenericM2MWebViewClientListener> listeners = new CopyOnWriteArrayList<>();
    @Inject
    AnalyticsManager analyticsManager;

    void addListener(GenericM2MWebViewClientListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(GenericM2MWebViewClientListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!"about:blank".equals(url) && M2MWebView.getState() == M2MWebView.State.PREPARING) {
            M2MWebView.setState(M2MWebView.State.LOADED);
            for (GenericM2MWebViewClientListener l : listeners) {
                l.loadFinished((M2MWebView) view);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            M2MWebView.setState(M2MWebView.State.UNDEFINED);
            for (GenericM2MWebViewClientListener l : listeners) {
                l.onError(new M2MError(-402, "Interstitial page failed: " + error.getDescription()), (M2MWebView) view);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("m2m://preloaded")) {
            M2MWebView.setState(M2MWebView.State.PRELOADED);
            analyticsManager.fireEvent("interstitial_preloaded");
            for (GenericM2MWebViewClientListener l : listeners) {
                l.preloadCompleted((M2MWebView) view);
            }
            return true;
        }
        if (url.startsWith("m2m://close")) {
            for (GenericM2MWebViewClientListener l : listeners) {
                l.removeM2MWebViewActivity((M2MWebView) view);
            }
            return true;
        }
        return false;
    }
}
