/*
 * Resumes a playtime click after the reward notices from PlaytimeClickCallback have been shown.
 * When the last notice is dismissed, it shows the progress dialog again and runs the SDK click
 * using the parent callback's activity, layout and data.
 */
package com.bradaria.app.ui.home;

import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.util.RewardNoticesUtil;

class PlaytimeRewardNoticeCallback implements RewardNoticesUtil.IRewardNotices {

    final PlaytimeClickCallback playtimeClickCallback;

    PlaytimeRewardNoticeCallback(PlaytimeClickCallback playtimeClickCallback) {
        this.playtimeClickCallback = playtimeClickCallback;
    }

    @Override
    public void onLastRewaerd() {
        String loadMsg = LocStringUtil.getLocString0(R.string.process_loading, playtimeClickCallback.activity);
        ProgViewUtil.safeShowProgressMsg(playtimeClickCallback.progressDialog, loadMsg);
        PlaytimeClickCallback playtimeClickCallback = this.playtimeClickCallback;
        AdjoeData adjoeData = playtimeClickCallback.adjoeData;
        // Tags errors from this path in the click listener's error dialog and tracking.
        String logId = "333";
        adjoeData.mAdjoeApp.executeClick(playtimeClickCallback.activity, playtimeClickCallback.layout, HomeAdapter.createAdjoeClickListener(logId, adjoeData, playtimeClickCallback.progressDialog, playtimeClickCallback.activity));
    }
}
