// Stand-in for the location-offer SDK's interstitial screen (not shipped in this tree): shows the
// prepared M2MWebView full screen until the page closes it; then the engagement counts as
// dismissed and the handlers deferred for that run.
package com.nortafen.m2m.internal.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nortafen.m2m.internal.State;

public class M2MWebViewActivity extends Activity {
    private M2MWebView webView;
    private final GenericM2MWebViewClientListener closer = new GenericM2MWebViewClientListener() {
        @Override
        public void removeM2MWebViewActivity(M2MWebView view) {
            finish();
        }
    };

    public static void launch(Context context) {
        context.startActivity(new Intent(context, M2MWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = M2MWebView.instance(this);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        setContentView(webView);
        webView.getWebViewClient().addListener(closer);
        M2MWebView.setState(M2MWebView.State.SHOWING);
        State.singleton().getListenerManager().engagementShowing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.getWebViewClient().removeListener(closer);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        M2MWebView.setState(M2MWebView.State.UNDEFINED);
        State.singleton().getListenerManager().engagementDismissed();
        State.singleton().getDecisionData().runDeferredActionHandlers(this);
    }
}
