package com.bradaria.app.sdk;

import android.app.Activity;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

/**
 * The BuzzAd benefit feed page (feed unit of BuzzAdUtil.getBuzzAdConfigInfo). The SDK lets a user
 * use it once it has given them a session (see BuzzAdUtil.setUserInfo).
 */
public class BuzzAdFeedUtil {
    public interface IBuzzAdFeedResponse {
        void onLoaded(boolean successful);
    }

    private BuzzAdFeedUtil() {
    }

    public static boolean getIsPermissionGranted() {
        return !BuzzAdBenefit.getUserProfile().isNotRegistered();
    }

    /** The feed screen of the SDK is not in this build yet, so the page can't open. */
    public static void showBuzzAdPage(IBuzzAdFeedResponse response, Activity activity) {
        response.onLoaded(false);
    }
}
