/*
 * Wraps one partner app from the Adjoe SDK with its position in a local list, and exposes its
 * video URL, installed state and next reward as display-ready values. getIsInstalled reads the
 * SDK's install date, not the isInstalled flag passed to the constructor.
 */
package com.bradaria.app.model;

import android.content.Context;

import io.adjoe.sdk.AdjoePartnerApp;

public class AdjoeData
{
    public final AdjoePartnerApp mAdjoeApp;
    public final int localIndexPos;

    private final boolean isInstalled;


    public AdjoeData(AdjoePartnerApp adjoeApp, int localIndexPos, boolean isInstalled) {
        this.mAdjoeApp = adjoeApp;
        this.localIndexPos = localIndexPos;
        this.isInstalled = isInstalled;
    }


    public String getAppVideoUrl() {
        String videoURL = mAdjoeApp.getVideoURL();
        // An empty URL is turned into null, so callers have one "no video" case to check.
        if (videoURL == null || videoURL.equals("")) {
            videoURL = null;
        }
        return videoURL;
    }


    public boolean getIsInstalled() {
        return mAdjoeApp.getInstallDate() != null;
    }


    public String getPointsStr(Context ctx)
    {
        AdjoePartnerApp.RewardLevel rewardLevelObj = mAdjoeApp.getNextRewardLevel(ctx);
        // Returns "" when there is no next reward level; a level with value 150 gives "150".
        if (rewardLevelObj == null) {
            return "";
        }
        long pointsLong = rewardLevelObj.getValue();
        return Long.toString(pointsLong);
    }
}
