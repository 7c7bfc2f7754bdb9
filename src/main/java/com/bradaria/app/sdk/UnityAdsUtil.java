/*
 * Wraps the Unity Ads SDK for two non-incentivized interstitial placements and one rewarded-video
 * placement, mapping each InterstitialUtil.PlacementType to its placement string. initialize must
 * run first so the SDK is started and the shared listener is registered. tryShowNonIncent stores
 * the caller's response in the static responseListener, which the listener notifies with onDisplay
 * on start and with onComplete on finish, and then clears. tryShowVideo1 clears that field first,
 * so a rewarded video's events reach no caller. Only one pending response exists at a time, and
 * each new request replaces the previous one.
 */
package com.bradaria.app.sdk;

import android.app.Activity;
import android.util.Log;

import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.InterstitialUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

public class UnityAdsUtil {
    private static final String TAG = UnityAdsUtil.class.getSimpleName();

    private static String REWARDED_VIDEO_PLACEMENT = "unity_rewarded_video";

    /** interstitial placement for the Scratcher view page. */
    private static String SCRATCHER_VIEW_PAGE_PLACEMENT = "unity_scratcher_view_page";

    /** interstitial placement shown once a Scratcher is revealed. */
    private static String SCRATCHER_REVEALED_PLACEMENT = "unity_scratcher_revealed";

    /**
     * The single pending caller for the current interstitial. Each tryShowNonIncent call
     * overwrites it, and it is set to null after a finish event or by tryShowVideo1.
     */
    private static SDKUtil.IResponseInterstitial responseListener;

    /**
     * Built once at class load and registered in initialize. It reads responseListener when an
     * event arrives, not when it is created.
     */
    private static IUnityAdsListener adsListener = createAdsListener();

    /**
     * @return true if the current placement can be shown (ready), otherwise false.
     */
    public static boolean checkIsNonIncentReady(InterstitialUtil.PlacementType placementType) {
        if (placementType == InterstitialUtil.PlacementType.SCRATCHER_VIEW_PAGE) {
            return UnityAds.isReady(SCRATCHER_VIEW_PAGE_PLACEMENT);
        }

        if (placementType == InterstitialUtil.PlacementType.SCRATCHER_REVEALED) {
            return UnityAds.isReady(SCRATCHER_REVEALED_PLACEMENT);
        }
        // Any other placement type, including null, counts as not ready.
        return false;
    }

    public static boolean checkIsVideoReady() {
        return UnityAds.isReady(REWARDED_VIDEO_PLACEMENT);
    }

    /** Forwards Unity display and finish events to the pending interstitial response, if any. */
    private static IUnityAdsListener createAdsListener() {
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.d(TAG, "UnitAdsError" + unityAdsError + " " + s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.d(TAG, "unityAd Finish");
                if (responseListener != null) {
                    // Every finish state is reported as SUCCESS_FINISHED_VIDEO. Clearing the field
                    // afterwards stops a later finish from reaching the same caller twice.
                    responseListener.onComplete(SDKUtil.CompleteType.SUCCESS_FINISHED_VIDEO);
                    responseListener = null;
                }
            }

            @Override
            public void onUnityAdsReady(String s) {
                Log.d(TAG, "unityAd Ready");
            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.d(TAG, "unityAd Start");
                if (responseListener != null) {
                    responseListener.onDisplay();
                }
            }
        };
    }

    /**
     * Placement types other than the two scratcher ones show nothing and send no callback.
     */
    private static void showPlacement(InterstitialUtil.PlacementType placementType, Activity context) {
        if (placementType == InterstitialUtil.PlacementType.SCRATCHER_VIEW_PAGE) {
            UnityAds.show(context, SCRATCHER_VIEW_PAGE_PLACEMENT);
        } else if (placementType == InterstitialUtil.PlacementType.SCRATCHER_REVEALED) {
            UnityAds.show(context, SCRATCHER_REVEALED_PLACEMENT);
        }
    }

    // PUBLIC METHODS
    // PUBLIC METHODS
    // PUBLIC METHODS


    public static void initialize(Activity context) {
        UnityAds.initialize (context, "YOUR_UNITY_GAME_ID", false);
        UnityAds.addListener(adsListener);
    }

    /** These interstitial ads are NEVER incentivized. */
    public static void tryShowNonIncent(InterstitialUtil.PlacementType placementType, SDKUtil.IResponseInterstitial responseListener, Activity context) {
        // Stored before the readiness check, so it stays set even when the ad is unavailable,
        // until it is replaced or cleared.
        UnityAdsUtil.responseListener = responseListener;
        if (checkIsNonIncentReady(placementType)) {
            showPlacement(placementType, context);

        } else {
            responseListener.onComplete(SDKUtil.CompleteType.NOT_AVAILBLE);
        }
    }

    public static void tryShowVideo1(UserInfo userInfo, Activity context) {
        // Clearing the field keeps this video's start and finish events from reaching a leftover
        // interstitial caller. When the placement is not ready, the method does nothing and
        // reports nothing.
        responseListener = null;

        if (UnityAds.isReady(REWARDED_VIDEO_PLACEMENT)) {
            PlayerMetaData playerMetaData = new PlayerMetaData(context);
            // Tags the session with the user's clientUserId as the server id and commits it before
            // show, so the metadata is set when the video starts.
            playerMetaData.setServerId (userInfo.clientUserId);
            playerMetaData.commit();

            UnityAds.show(context, REWARDED_VIDEO_PLACEMENT);
        }
    }
}
