/*
 * Handles the server's answer to a playtime click before the SDK click runs. On success it stores
 * the first-click flag and resets this screen's fetch timestamp. An installed app still on the
 * device is opened directly. Otherwise the SDK click runs, unless a reward notice takes over
 * first. The progress dialog stays up while the SDK click runs, until its listener hides it.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.FrameLayout;

import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.PrecheckPlaytimeClickRequest;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.util.RewardNoticesUtil;

class PlaytimeClickCallback implements PrecheckPlaytimeClickRequest.IRequestResponse {

    final HomeAdapter homeAdapter;
    final Activity activity;
    final ProgressDialog progressDialog;
    final AdjoeData adjoeData;
    final FrameLayout layout;

    PlaytimeClickCallback(HomeAdapter homeAdapter, Activity activity, ProgressDialog progressDialog, AdjoeData adjoeData,
                          FrameLayout layout) {
        this.homeAdapter = homeAdapter;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.adjoeData = adjoeData;
        this.layout = layout;
    }

    @Override
    public void onStartService() {
        String loadMsg = LocStringUtil.getLocString0(R.string.process_loading, activity);
        ProgViewUtil.safeShowProgressMsg(progressDialog, loadMsg);
    }
    @Override
    public void onError(ErrorParseUtil.ErrorObject errorObject) {
        ProgViewUtil.safeHideProgress(progressDialog);
        ErrorDialogUtil.showErrorDialog2(errorObject, activity);
    }
    /**
     * Intentionally empty: the dialog must stay visible through the SDK click, so each branch
     * hides it itself.
     */
    @Override
    public void onFinally() {
    }
    @Override
    public void onSuccess(PrecheckPlaytimeClickRequest.ResponseInfo result) {
        SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.FTUE_SHOW_FIRST_CLICK_MSG,
                result.bShowFirstClickMsg, activity);
        // Installed rows whose package is gone from the device fall back to the SDK click, under
        // logId "131".
        if (adjoeData.getIsInstalled()) {
            homeAdapter.resetFetchTimestamps(false);
            String appPkg = adjoeData.mAdjoeApp.getPackageName();
            boolean foundOnDevice = DeviceUtil.foundPackageExistsOnDevice(appPkg, activity);
            if (foundOnDevice) {
                ProgViewUtil.safeHideProgress(progressDialog);
                LibUtil.gotoInstalledApp(appPkg, activity);
            }
            else { // probably uninstalled
                adjoeData.mAdjoeApp.executeClick(activity, layout, HomeAdapter.createAdjoeClickListener("131", adjoeData, progressDialog, activity));
            }
        }
        else {
            homeAdapter.resetFetchTimestamps(false);
            // When a reward notice is shown, the list is repopulated and the click waits;
            // PlaytimeRewardNoticeCallback resumes it after the last notice.
            boolean bHandled = RewardNoticesUtil.handleShowNotice(result.newRewardList,
                    new PlaytimeRewardNoticeCallback(this), activity);
            if (bHandled) {
                homeAdapter.refreshHomeList();
                ProgViewUtil.safeHideProgress(progressDialog);
            }
            else { // continue Adjoe flow
                adjoeData.mAdjoeApp.executeClick(activity, layout, HomeAdapter.createAdjoeClickListener("434", adjoeData, progressDialog, activity));
            }
        }
    }
}
