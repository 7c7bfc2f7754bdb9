// Stand-in for the location-offer SDK's interstitial-page listener base (not shipped in this
// tree): every callback does nothing unless a subclass overrides it.
package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.data.M2MError;

public class GenericM2MWebViewClientListener {
    public void loadFinished(M2MWebView webView) {}
    public void onError(M2MError error, M2MWebView webView) {}
    public void preloadCompleted(M2MWebView webView) {}
    public void removeM2MWebViewActivity(M2MWebView webView) {}
}
