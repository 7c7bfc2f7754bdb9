/*
 * Shows a non-incentivised interstitial from one of two ad SDKs, alternating which is tried first
 * and limiting how often ads are shown. tryShowNonIncent builds the SDK order and findIsReady
 * picks the first ready SDK. A wrapped callback records the time of each finished video, so the
 * next call within the interval is answered with TIME_NOT_EXPIRED.
 */
package com.bradaria.app.util;

import android.app.Activity;
import android.content.Context;

import com.belrolio.util.TimeUtil;
import com.bradaria.app.sdk.AppLovinUtil;
import com.bradaria.app.sdk.SDKUtil;
import com.bradaria.app.sdk.UnityAdsUtil;

import java.util.ArrayList;

public class InterstitialUtil {

    public enum PlacementType {
        SCRATCHER_VIEW_PAGE,
        SCRATCHER_REVEALED,
    }

    public enum SdkType {
        APPLOVIN,
        UNITY_ADS,
    }

    /**
     * Set only when a wrapped callback reports SUCCESS_FINISHED_VIDEO, and starts at 0.
     */
    private static long lastShownTimeMs;
    /**
     * Counts calls to tryShowNonIncent whether or not an ad was shown, and its parity picks the
     * first SDK.
     */
    private static int showCount = 0;

    private InterstitialUtil() {

    }

    /**
     * Forwards both callbacks unchanged, but updates lastShownTimeMs before passing onComplete on.
     */
    private static SDKUtil.IResponseInterstitial wrapInterstitialCallback(final SdkType sdkUsed, final PlacementType placementType,  final SDKUtil.IResponseInterstitial interstitial, final Context context) {
        return new SDKUtil.IResponseInterstitial() {
            @Override
            public void onComplete(SDKUtil.CompleteType completeType) {
                if (completeType == SDKUtil.CompleteType.SUCCESS_FINISHED_VIDEO) {
                    lastShownTimeMs = TimeUtil.getCurrentTimeMs();
                }
                interstitial.onComplete(completeType);
            }

            @Override
            public void onDisplay() {
                interstitial.onDisplay();
            }
        };
    }

    /**
     * Returns the first SDK in the given order that reports ready, or null when none does or the
     * list is empty.
     */
    public static SdkType findIsReady(PlacementType placement, ArrayList<SdkType> sdkOrder) {
        SdkType ret = null;

        for (int i = 0; i < sdkOrder.size(); i++) {
            SdkType currentSdk = sdkOrder.get(i);
            boolean isReady = false;
            if (currentSdk == SdkType.APPLOVIN) {
                isReady = AppLovinUtil.checkIsNonIncentReady();
            } else if (currentSdk == SdkType.UNITY_ADS) {
                isReady = UnityAdsUtil.checkIsNonIncentReady(placement);
            }

            if (isReady) {
                ret = currentSdk;
                break;
            }

        }

        return ret;
    }

    public static void tryShowNonIncent(final PlacementType placement, final SDKUtil.IResponseInterstitial interstitial, final Activity activity) {
        SdkType firstSdk;
        // Call 0 tries APPLOVIN first, call 1 tries UNITY_ADS first, call 2 tries APPLOVIN again,
        // and so on.
        if (showCount % 2 != 0) {
            firstSdk = SdkType.UNITY_ADS;
        } else {
            firstSdk = SdkType.APPLOVIN;
        }
        InterstitialUtil.showCount++;

        ArrayList<SdkType> sdkOrder = new ArrayList<>();
        sdkOrder.add(firstSdk);

        // Appends the first enum value that differs from firstSdk and then stops, giving a
        // two-entry order such as UNITY_ADS then APPLOVIN.
        for (SdkType sdk : SdkType.values()) {
            if (sdk == firstSdk) {
                continue;
            } else {
                sdkOrder.add(sdk);
            }
            break;
        }

        final SdkType readySdk = findIsReady(placement, sdkOrder);

        // Readiness is checked before this 30-second gate, but nothing is shown unless the gate
        // passes. Once the gate passes, a null readySdk reports NOT_AVAILBLE.
        final long CALL_INTERVAL_MS = 30000L;
        if (TimeUtil.timeStampIsOutdated(CALL_INTERVAL_MS, InterstitialUtil.lastShownTimeMs)) {
            if (readySdk == SdkType.APPLOVIN) {
                AppLovinUtil.tryShowNonIncent(wrapInterstitialCallback(readySdk, placement, interstitial, activity), activity);
            } else if (readySdk == SdkType.UNITY_ADS) {
                UnityAdsUtil.tryShowNonIncent(placement, wrapInterstitialCallback(readySdk, placement, interstitial, activity), activity);
            } else {
                interstitial.onComplete(SDKUtil.CompleteType.NOT_AVAILBLE);
            }

        } else {
            interstitial.onComplete(SDKUtil.CompleteType.TIME_NOT_EXPIRED);
        }

    }

}
