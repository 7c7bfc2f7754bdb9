package com.bradaria.app.sdk;

import android.app.Activity;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;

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

    /** Preloads the feed's ads and opens the feed page; no ads (or a failed load) reports not loaded. */
    public static void showBuzzAdPage(IBuzzAdFeedResponse response, Activity activity) {
        FeedHandler feedHandler = new FeedHandler(activity, BuzzAdUtil.getBuzzAdConfigInfo().feedUnitId);
        feedHandler.preload(new FeedHandler.FeedPreloadListener() {
            @Override
            public void onPreloaded() {
                feedHandler.startFeedActivity(activity, null);
                response.onLoaded(true);
            }

            @Override
            public void onError(AdError adError) {
                response.onLoaded(false);
            }
        });
    }
}
