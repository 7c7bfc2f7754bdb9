/*
 * Receives the callbacks of AdjoeFlowUtil for the primary home wall and turns each one into
 * loader, wall-status and list changes on the owning HomePrimaryFragment. Its decisions read the
 * bIsAdjoeFraud flag of the stored UserInfo and the fragment's static sFetchTS_HomeFull, which it
 * shares with the fetch callbacks the fragment builds. When init fails it hands off to
 * AdjoeInitResponseHandler, which reaches the fragment and activity back through this object's
 * fields.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;

import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefLong;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AdjoeFlowUtil;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.util.HomeFtueUtil;

import java.util.ArrayList;

class AdjoeFlowResponseHandler implements AdjoeFlowUtil.IAdjoeFlowResponse {
    /**
     * Package-visible so that AdjoeInitResponseHandler can reach the fragment's views and fetch
     * request through this handler.
     */
    final HomePrimaryFragment fragment;
    final Activity activity;

    AdjoeFlowResponseHandler(HomePrimaryFragment parent, Activity context) {
        this.fragment = parent;
        this.activity = context;
    }

    @Override
    public void flowShowLoader() {
        SwipeLoaderUtil.safeShowLoader(fragment.swipeRefresh);
    }

    @Override
    public void onAppUsageNeeded() {
        // The loader is hidden before the dialog opens. The dialog gets a new handler from the
        // fragment, so its outcome comes back through these same callbacks.
        SwipeLoaderUtil.safeHideLoader(fragment.swipeRefresh);
        AdjoeFlowUtil.showAppUsageDialog(fragment.createAdjoeFlowResponse(activity), activity);
    }

    @Override
    public void onSDKInitError() {
        UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

        // With the flag set, init is not retried; the cached fraud list from DbHome is shown
        // instead.
        if (userInfo.bIsAdjoeFraud) {
            SwipeLoaderUtil.safeHideLoader(fragment.swipeRefresh);
            fragment.showWallStatus(HomePrimaryFragment.WallStatusType.ADJOE_FRAUD, activity);
            ArrayList<HomeData> homeDataList_fromDb =
                    DbHome.getFraudHomeDataList(activity);
            fragment.updateHomeList(homeDataList_fromDb);
        }
        else {
            fragment.showWallStatus(HomePrimaryFragment.WallStatusType.BUSY, activity);
            SwipeLoaderUtil.safeShowLoader(fragment.swipeRefresh);

            // The init result decides what follows: SUCCESS reruns the flow, and any other result
            // fetches the home list directly.
            AdjoeInitResponseHandler initHandler = new AdjoeInitResponseHandler(this);
            AdjoeUtil.initAdjoe3(userInfo, initHandler, activity);
        }
    }

    @Override
    public void onStartRequestAll() {
        // The returning flag is consumed here, so coming back from the app-usage dialog skips the
        // FIRST_IMPRESSION event once. Otherwise that event is sent only if it has not fired
        // before.
        if (AdjoeFlowUtil.getIsReturningFromAppUsageDialog()) {
            AdjoeFlowUtil.resetIsReturningFromAppUsageDialog();
        } else {
            AdjoeUtil.EventKey event = AdjoeUtil.EventKey.FIRST_IMPRESSION;
            if (!AdjoeUtil.getEventHasTriggered(event)) {
                AdjoeUtil.sendUserEvent(event, activity);
            }
        }

        // This timer prevents excessive fetches.
        long fullRefreshWait =
                SharedPrefLong.getLongWithDefault(
                        SharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME, 30000L, activity);

        // When the check against the last full fetch passes, the network request runs with the
        // stored branch raw data. Otherwise the cached database list is shown and no fetch is
        // made.
        if (TimeUtil.timeStampIsOutdated(fullRefreshWait, HomePrimaryFragment.sFetchTS_HomeFull)) {

            String branchRawData =
                    SharedPrefString.getPrefString0(SharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
            fragment.fetchRequest.fetcHomePrimary(
                    branchRawData, fragment.createFetchResponse(activity),
                    fragment.adjoeDummyLayout, activity);
        } else {
            SwipeLoaderUtil.safeHideLoader(fragment.swipeRefresh);

            if (SharedPrefJson.getUserInfo(activity).bIsAdjoeFraud) {
                fragment.showWallStatus(HomePrimaryFragment.WallStatusType.ADJOE_FRAUD, activity);
                ArrayList<HomeData> homeDataList_fromDb =
                        DbHome.getFraudHomeDataList(activity);
                fragment.updateHomeList(homeDataList_fromDb);
            } else {
                fragment.showWallStatus(HomePrimaryFragment.WallStatusType.STANDARD, activity);
                ArrayList<HomeData> homeDataList_fromDb =
                        DbHome.getFilteredHomeList(HomePrimaryFragment.homeType, activity);
                // The FTUE state is checked against the same cached list that is then displayed.
                HomeFtueUtil.checkSetHomePrimaryFtue(homeDataList_fromDb, activity);
                fragment.updateHomeList(homeDataList_fromDb);
            }
        }
    }


}
