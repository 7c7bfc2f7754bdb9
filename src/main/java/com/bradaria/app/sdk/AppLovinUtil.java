package com.bradaria.app.sdk;

import android.app.Activity;

import com.belrolio.model.VideoPriority;
import com.bradaria.app.model.UserInfo;

/**
 * The AppLovin slot of the video and interstitial rotation (see UnityAdsUtil). This build carries
 * no AppLovin SDK, so nothing is ever ready: a show attempt reports "not available" and no reward.
 */
public class AppLovinUtil {
    private static SDKUtil.Response sdkResponse;

    private AppLovinUtil() {
    }

    public static void initialize(UserInfo userInfo, SDKUtil.Response response, Activity activity) {
        sdkResponse = response;
    }

    public static boolean checkIsNonIncentReady() {
        return false;
    }

    public static boolean checkIsVideoReady() {
        return false;
    }

    public static void tryShowNonIncent(SDKUtil.IResponseInterstitial responseListener, Activity activity) {
        responseListener.onComplete(SDKUtil.CompleteType.NOT_AVAILBLE);
    }

    public static void tryShowVideo1(Activity activity) {
        if (sdkResponse != null) {
            sdkResponse.notReadyShowToast(VideoPriority.VideoType.APPLOVIN_VIDEO, "AppLovin");
        }
    }
}
