package com.bradaria.app.sdk;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzvideo.VideoEventListener;

/**
 * Native ads of the BuzzAd native unit (BuzzAdUtil.getBuzzAdConfigInfo) for the home lists.
 */
public class BuzzAdNativeUtil {
    private static final int AD_COUNT = 10;

    private BuzzAdNativeUtil() {
    }

    public static void requestAds(NativeAdLoader.OnAdsLoadedListener listener) {
        new NativeAdLoader(BuzzAdUtil.getBuzzAdConfigInfo().nativeUnitId).loadAds(listener, AD_COUNT);
    }

    /** The home rows don't react to video events. */
    public static VideoEventListener initVideoEventListener() {
        return new VideoEventListener() {
        };
    }
}
