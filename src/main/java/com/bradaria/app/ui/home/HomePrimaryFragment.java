/*
 * Shows the primary home offer wall: a RecyclerView of HomeData backed by DbHome, a placeholder
 * while busy, a no-offers panel with a retry button, and a floating button that opens the
 * secondary page. Resume, pull-to-refresh, retry and reloadHomeWall start
 * AdjoeFlowUtil.determineAdjoeFlow with an AdjoeFlowResponseHandler, whose callbacks either show
 * cached data or run HomeFetchRequest with the callbacks from createFetchResponse. The static
 * sFetchTS_HomeFull holds the last full fetch time: success and the flagged error path stamp the
 * current time, other failures zero it, and forceFetchFull or reloadHomeWall set it before a flow
 * starts. showWallStatus alone decides which panel and FAB widgets are visible.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belrolio.model.RateUsInfo;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.RateUsDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.HomeFetchRequest;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.localcache.preference.SharedPrefTimeStamp;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.model.StringsInfoData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AdjoeFlowUtil;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.util.HomeFtueUtil;
import com.bradaria.app.util.PopupHandler;
import com.bradaria.app.util.RewardNoticesUtil;
import com.bradaria.app.util.ViewUtil;

import java.util.ArrayList;

public class HomePrimaryFragment extends Fragment {
    private static final String TAG = HomePrimaryFragment.class.getSimpleName();

    /**
     * showWallStatus maps each value to one visible panel: BUSY shows the placeholder, STANDARD
     * and ADJOE_FRAUD show the list, and NO_OFFERS_TRY_AGAIN shows the no-offers panel with its
     * retry button.
     */
    public enum WallStatusType {
        BUSY,
        STANDARD,
        ADJOE_FRAUD,
        NO_OFFERS_TRY_AGAIN,
    }

    /**
     * Static, so the last full fetch time outlives any one fragment instance and is shared with
     * AdjoeFlowResponseHandler. 0 is stored by every failure path and by forceFetchFull.
     */
    public static long sFetchTS_HomeFull = 0;
    /**
     * Time of the last normal offer-wall view tracked in onSuccess; it is checked against the
     * 300000 ms span before that tracking runs again.
     */
    public static long sTimeStamp_trackingView = 0;

    // **********************************************************************

    static final DbHome.HomeType homeType = DbHome.HomeType.PRIMARY;

    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private LinearLayout placeholderView;
    private RelativeLayout noEntriesView;

    private ExtendedFloatingActionButton fabButton;

    private View ftueFabMsgContainer;
    private View fabRightArrowAnimation;

    /**
     * Created in onCreateView and replaced after a timeout. The handlers read this field at call
     * time, so they always use the current instance.
     */
    HomeFetchRequest fetchRequest;

    SwipeRefreshLayout swipeRefresh;
    FrameLayout adjoeDummyLayout;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Builds a per-row fade for the list. setDelay takes a fraction of the duration, so with
     * onCreateView's 600 ms and 0.12 each row starts 72 ms after the one before it, in adapter
     * order.
     */
    private static LayoutAnimationController createFadeAnimation(
            float fromAlpha, float toAlpha, long duration, float delay) {
        AlphaAnimation animFadeIn = new AlphaAnimation(fromAlpha, toAlpha);
        animFadeIn.setDuration(duration);
        LayoutAnimationController recyclerViewAnimController =
                new LayoutAnimationController(animFadeIn);
        recyclerViewAnimController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        recyclerViewAnimController.setDelay(delay);

        return recyclerViewAnimController;
    }

    /**
     * Shows the FAB hint and arrow only when the FTUE type is FAB_BONUS_BUTTON, filling the hint
     * text from the group strings as HTML; any other type hides both. It is called only from
     * showWallStatus for STANDARD.
     */
    private void updateFtueVisibility(Context context) {
        if (HomeFtueUtil.getHomePrimaryFtueType() == HomeFtueUtil.FtueArrowType.FAB_BONUS_BUTTON) {
            StringsInfoData stringsInfoData = SharedPrefGroupStrings.getGroupStringsData(context);
            TextView ftueFabMsgTextView = ftueFabMsgContainer.findViewById(R.id.ftue_home_fab_msg);
            ftueFabMsgTextView.setText(Html.fromHtml(stringsInfoData.ftueHomeFabMsg));

            ftueFabMsgContainer.setVisibility(View.VISIBLE);
            fabRightArrowAnimation.setVisibility(View.VISIBLE);
        }
        else {
            ftueFabMsgContainer.setVisibility(View.GONE);
            fabRightArrowAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new handler bound to this fragment and the given activity. The flow, the
     * app-usage dialog and the init retry each take a fresh one.
     */
    final AdjoeFlowUtil.IAdjoeFlowResponse createAdjoeFlowResponse(Activity context) {
        return new AdjoeFlowResponseHandler(this, context);
    }

    /**
     * Builds the callbacks for HomeFetchRequest. They close over context and write both the shared
     * sFetchTS_HomeFull and the fragment's views.
     */
    final HomeFetchRequest.IRequestResponse createFetchResponse(Activity context) {
        return new HomeFetchRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject,
                                AdjoeUtil.AdjoeResponseInfo adjoeResponseInfo,
                                HomeFetchRequest.ResponseInfo dataInfo) {
                // The loader is hidden first on every error path. A non-null errorObject zeroes
                // the fetch stamp, shows the placeholder and opens an error dialog.
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                if (errorObject != null) {
                    sFetchTS_HomeFull = 0;
                    showWallStatus(WallStatusType.BUSY, context);
                    ErrorDialogUtil.showErrorDialog2(errorObject, context);
                } else {
                    // Without an errorObject, the response still carries user info and rewards.
                    // The user info is stored first so the flag check below reads the new value.
                    SharedPrefJson.saveUserInfo(dataInfo.userInfo, context);

                    // Reward notices are skipped while another dialog is up. onLastRewaerd is
                    // empty, so nothing follows the last notice on this path.
                    if (!PopupHandler.isDialogShowing()) {
                        // Show reward notice then say finish.
                        RewardNoticesUtil.handleShowNotice(dataInfo.newRewardList, new RewardNoticesUtil.IRewardNotices() {
                            @Override
                            public void onLastRewaerd() {

                            }
                        }, context);
                    }

                    UserInfo userInfo = SharedPrefJson.getUserInfo(context);
                    // With bIsAdjoeFraud set, the current time is stamped (the same stamp a
                    // success stores) and the cached fraud list is shown. Otherwise the stamp is
                    // zeroed, any fetch exceptions are tracked, and the no-offers panel with retry
                    // appears.
                    if (userInfo.bIsAdjoeFraud) {
                        sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();

                        showWallStatus(WallStatusType.ADJOE_FRAUD, context);
                        ArrayList<HomeData> homeDataList_fromDb = DbHome.getFraudHomeDataList(context);
                        updateHomeList(homeDataList_fromDb);
                    } else {
                        sFetchTS_HomeFull = 0;

                        @Nullable
                        Exception recommendedException = adjoeResponseInfo.recommendedExObj;
                        @Nullable
                        Exception installedException = adjoeResponseInfo.installedExObj;
                        if (installedException != null) {
                            MixpanelUtil.trackAdjoeError(userInfo, "Fetch Installed", installedException.getMessage(), context);
                        }
                        if (recommendedException != null) {
                            MixpanelUtil.trackAdjoeError(userInfo, "Fetch Recommended", recommendedException.getMessage(), context);
                        }

                        showWallStatus(WallStatusType.NO_OFFERS_TRY_AGAIN, context);
                    }
                }
            }

            @Override
            public void onExpire(double totalTimeElapsed) {
                // On timeout the stamp is zeroed and the cached PRIMARY list is shown, so the
                // screen keeps whatever the database already holds.
                try {
                    sFetchTS_HomeFull = 0;
                    SwipeLoaderUtil.safeHideLoader(swipeRefresh);

                    MixpanelUtil.trackOfferWallView_Timeout(totalTimeElapsed, context);

                    ArrayList<HomeData> homeDataList_fromDb =
                            DbHome.getFilteredHomeList(homeType, context);
                    updateHomeList(homeDataList_fromDb);

                    // prep for next attempt
                    fetchRequest = new HomeFetchRequest();
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onStartService() {
                // Picks the status while the fetch runs. With bIsAdjoeFraud set it is ADJOE_FRAUD;
                // otherwise the list stays if the adapter already has rows, and the placeholder
                // shows when the list is null or empty. For example, 0 rows gives BUSY and 3 rows
                // gives STANDARD.
                SwipeLoaderUtil.safeShowLoader(swipeRefresh);

                if (SharedPrefJson.getUserInfo(context).bIsAdjoeFraud) {
                    showWallStatus(WallStatusType.ADJOE_FRAUD, context);
                } else {
                    ArrayList<HomeData> homeDataList = adapter.getHomeDataList();
                    if (homeDataList != null && homeDataList.size() > 0) {
                        showWallStatus(WallStatusType.STANDARD, context); // retain flex diamonds
                    } else {
                        showWallStatus(WallStatusType.BUSY, context);
                    }
                }
            }

            @Override
            public void onSuccess(final HomeFetchRequest.ResponseInfo responseInfo,
                                  double totalTimeElapsed) {
                // The stamp is set before anything else, so the fetch counts as done even if a
                // later step throws. Then the loader hides, and the new user info is stored before
                // any flag is read.
                sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);

                SharedPrefJson.saveUserInfo(responseInfo.userInfo, context);

                // The branch raw data is deleted only when the server sets mbDeleteBranchRawData;
                // otherwise the next fetch passes it again.
                if (responseInfo.mbDeleteBranchRawData) {
                    SharedPrefString.deleteEntry(SharedPrefString.StringKey.BRANCH_RAW_DATA, context);
                }
                ViewUtil.handleInvalidateOptionsForIcons(context);

                if (!PopupHandler.isDialogShowing()) {
                    // When notices are shown, the rate-us prompt is deferred to onLastRewaerd so
                    // it follows the last one. With none shown it is handled right away, and with
                    // another dialog up neither runs.
                    if (RewardNoticesUtil.handleShowNotice(responseInfo.newRewardList, new RewardNoticesUtil.IRewardNotices() {
                        @Override
                        public void onLastRewaerd() {
                            if (responseInfo.rateUsInfo != null) {
                                RateUsDialogUtil.handleRateUs(responseInfo.rateUsInfo, context);
                            }
                        }
                    }, context)) {
                        // returned true, meaning rewards were shown.
                    } else {
                        //  No rewards were shown, go to next step
                        if (responseInfo.rateUsInfo != null) {
                            RateUsDialogUtil.handleRateUs(responseInfo.rateUsInfo, context);
                        }
                    }
                }

                ((MainActivity)context).refreshMainAppBarTitle(MainActivity.PageType.HOME);

                // The response list is stored under PRIMARY, and the screen is then fed from the
                // database rather than from the response, so DbHome's filtering applies to what is
                // shown.
                DbHome.saveHomeList(homeType, responseInfo.homeDataList);

                boolean areFraud = SharedPrefJson.getUserInfo(context).bIsAdjoeFraud;
                if (areFraud) {
                    // With bIsAdjoeFraud set, both bonus flags are cleared and the fraud list is
                    // shown, skipping all tracking below.
                    SharedPrefBool.setBooleanFlag1(
                            SharedPrefBool.BoolKey.HAS_AVAILABLE_BONUSES, false, context);
                    SharedPrefBool.setBooleanFlag1(
                            SharedPrefBool.BoolKey.HAS_ZERO_PLAYTIME_POINTS, false, context);
                    adapter.updateReferenceTimeStamp();

                    showWallStatus(WallStatusType.ADJOE_FRAUD, context);
                    ArrayList<HomeData> homeDataList_fromDb =
                            DbHome.getFraudHomeDataList(context);
                    updateHomeList(homeDataList_fromDb);
                }
                else {
                    // Bonuses count as available when the server says so or the client ad list has
                    // entries. Server false with 0 ads stores false; server false with 2 ads
                    // stores true.
                    if (!responseInfo.hasAvailableBonusesServer &&
                            (responseInfo.buzzAdListClient.size() <= 0)) {
                        SharedPrefBool.setBooleanFlag1(
                                SharedPrefBool.BoolKey.HAS_AVAILABLE_BONUSES, false, context);
                    } else {
                        SharedPrefBool.setBooleanFlag1(
                                SharedPrefBool.BoolKey.HAS_AVAILABLE_BONUSES, true, context);
                    }

                    SharedPrefBool.setBooleanFlag1(
                            SharedPrefBool.BoolKey.HAS_ZERO_PLAYTIME_POINTS,
                            responseInfo.bHasZeroPlaytimePoints, context);
                    adapter.updateReferenceTimeStamp();

                    // The offers counted for tracking come from the same filtered list that is
                    // displayed.
                    ArrayList<HomeData> homeDataList_fromDb = DbHome.getFilteredHomeList(homeType, context);

                    ArrayList<AdjoeData> adjoeDataList = DbHome.findAdjoeOffersData(homeDataList_fromDb).allList;

                    // The FTUE type is set before showWallStatus(STANDARD), so
                    // updateFtueVisibility sees the hint for the current list.
                    HomeFtueUtil.checkSetHomePrimaryFtue(homeDataList_fromDb, context);

                    showWallStatus(WallStatusType.STANDARD, context);
                    updateHomeList(homeDataList_fromDb);

                    // A non-empty list is tracked only when sTimeStamp_trackingView passes the
                    // 300000 ms check, after which the stamp is reset to now. CAMPAIGNS_SHOWN is
                    // sent for every non-empty list, and an empty list is tracked as a zero view
                    // each time.
                    if (adjoeDataList.size() > 0) {
                        long TIMESTAMP_TRACKING_SPAN = 300000;     // 5m
                        if (TimeUtil.timeStampIsOutdated(TIMESTAMP_TRACKING_SPAN, sTimeStamp_trackingView)) {
                            MixpanelUtil.trackOfferWallView_Normal(adjoeDataList.size(), totalTimeElapsed, context);

                            long currentTS = TimeUtil.getCurrentTimeMs();
                            sTimeStamp_trackingView = currentTS;
                        } else {
                            Log.d(TAG, "skip tracking");
                        }

                        AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.CAMPAIGNS_SHOWN, context);
                    } else {
                        MixpanelUtil.trackOfferWallView_Zero(totalTimeElapsed, context);
                    }
                }   // end !fraud
            }
        };

    }

    // This must be called from the UI thread
    final void updateHomeList(ArrayList<HomeData> homeDataList) {
        adapter.setHomeDataList(homeDataList);

        // For animation:
        recyclerView.startLayoutAnimation();
        // Notifying after startLayoutAnimation lets the fade from onCreateView play on the rows
        // laid out for the new data.
        adapter.notifyDataSetChanged();
    }

    /**
     * Every refresh trigger goes through here; the handler's callbacks then decide whether to
     * fetch or show cached data.
     */
    private void startAdjoeFlow(Activity context) {
        AdjoeFlowUtil.IAdjoeFlowResponse listener = createAdjoeFlowResponse(context);
        AdjoeFlowUtil.determineAdjoeFlow(listener, context);
    }

    // *****************************************************************************************

    public static void resetFetchTS() {
        // Zeroes the stamp, the same value stored by forceFetchFull and the failure paths.
        sFetchTS_HomeFull = 0;
    }

    final void showWallStatus(
            WallStatusType wallStatusType, Context context) {
        // All three panels are hidden first, so each status ends with exactly one of them visible.
        // The FAB is hidden only for BUSY, and the FTUE hint can show only for STANDARD.
        placeholderView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noEntriesView.setVisibility(View.GONE);

        if (wallStatusType == WallStatusType.BUSY) {
            placeholderView.setVisibility(View.VISIBLE);

            fabButton.setVisibility(View.GONE);

            ftueFabMsgContainer.setVisibility(View.GONE);
            fabRightArrowAnimation.setVisibility(View.GONE);
        } else if (wallStatusType == WallStatusType.STANDARD) {
            recyclerView.setVisibility(View.VISIBLE);

            fabButton.setVisibility(View.VISIBLE);

            updateFtueVisibility(context);
        } else if (wallStatusType == WallStatusType.NO_OFFERS_TRY_AGAIN) {
            noEntriesView.setVisibility(View.VISIBLE);
            // The retry button is made visible each time; its click runs forceFetchFull.
            noEntriesView.findViewById(R.id.no_offers_try_again_btn).setVisibility(View.VISIBLE);

            fabButton.setVisibility(View.VISIBLE);

            ftueFabMsgContainer.setVisibility(View.GONE);
            fabRightArrowAnimation.setVisibility(View.GONE);
        } else if (wallStatusType == WallStatusType.ADJOE_FRAUD) {
            recyclerView.setVisibility(View.VISIBLE);

            fabButton.setVisibility(View.VISIBLE);

            ftueFabMsgContainer.setVisibility(View.GONE);
            fabRightArrowAnimation.setVisibility(View.GONE);
        }
    }

    // *****************************************************************************************

    public void forceFetchFull() {
        AppCompatActivity context = (AppCompatActivity)getActivity();

        // Clears the last-fetch time before starting the flow; the retry button calls this.
        sFetchTS_HomeFull = 0;
        startAdjoeFlow(context);
    }

    public FrameLayout getAdjoeDummyLayout() {
        return adjoeDummyLayout;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public void handleExitPage() {
        adapter.stopVideos();
    }

    public void handleOnResume() {     // From the onResume() into this.

        // *****************************************************

        if (MainActivity.getCurrentFragment() == this) {
            // Reached only when MainActivity reports this fragment as its current one, so a resume
            // while another page is shown starts no flow.
            AppCompatActivity context = (AppCompatActivity)getActivity();
            startAdjoeFlow(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.home_primary_fragment, container, false);

        recyclerView = root.findViewById(R.id.home_main_view);

        // Animations
        float fromAlpha = 0.0f;
        float toAlpha = 1.0f;
        long msDuration = 600;
        float delay = 0.12f;
        LayoutAnimationController recyclerViewAnimController =
                createFadeAnimation(fromAlpha, toAlpha, msDuration, delay);
        recyclerView.setLayoutAnimation(recyclerViewAnimController);

        // End animations

        final AppCompatActivity context = (AppCompatActivity)getActivity();

        // Every view that showWallStatus touches is looked up before its first call below.
        ftueFabMsgContainer = root.findViewById(R.id.ftue_fab_msg_container);

        fabRightArrowAnimation = root.findViewById(R.id.home_fab_right_arrow_animation);

        placeholderView = root.findViewById(R.id.home_placeholder_view);

        noEntriesView = root.findViewById(R.id.home_no_entries);

        Button tryAgainBtn = noEntriesView.findViewById(R.id.no_offers_try_again_btn);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forceFetchFull();

            }
        });

        // The no-offers title and message come from the stored group strings and are set once,
        // when the view is created.
        String titleString = SharedPrefGroupStrings.getGroupStringsData(context).homeNoOffersErrorTitle;
        String msgString = SharedPrefGroupStrings.getGroupStringsData(context).homeNoOffersErrorMsg;

        TextView emptyTitleTextView = noEntriesView.findViewById(R.id.aggwall_empty_title);
        emptyTitleTextView.setText(titleString);
        TextView emptyMsgTextView = noEntriesView.findViewById(R.id.aggwall_empty_msg);
        emptyMsgTextView.setText(msgString);

        // use a linear layout manager
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context.getBaseContext());
        recyclerView.setLayoutManager(layoutManager);

        //improve rendering performance, since changes in content
        //do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty; rows arrive through updateHomeList after the first flow or
        // fetch.
        adapter = new HomeAdapter(homeType, context, this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // Created before any flow can start, since the handlers call fetcHomePrimary on this
        // field.
        fetchRequest = new HomeFetchRequest();

        fabButton = root.findViewById(R.id.home_primary_fab_btn);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playEnterSpecialPage(context);
                // The click time is stored under CLICKED_HOME_FAB_TS before the secondary page
                // opens.
                SharedPrefTimeStamp.setLongTimeValue(SharedPrefTimeStamp.TimeStampKey.CLICKED_HOME_FAB_TS, TimeUtil.getCurrentTimeMs(), context);

                ContainerActivity.startFrag1(ContainerActivity.FragType.HOME_SECONDARY, context);
            }
        });

        // The placeholder shows until the first flow reports. This call needs only the views found
        // above, not swipeRefresh or adjoeDummyLayout, which are assigned below.
        showWallStatus(WallStatusType.BUSY, context);

        adjoeDummyLayout = root.findViewById(R.id.adjoe_framelayout_view);
        swipeRefresh = root.findViewById(R.id.swipe_refresh_home);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the whole flow without clearing the fetch stamp, unlike
                // forceFetchFull.
                startAdjoeFlow(context);
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Every resume goes through handleOnResume, which starts the flow only for the current
        // page.
        handleOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void repopulateHomeList() {
        FragmentActivity context = getActivity();

        // Redisplays the cached PRIMARY list with no flow, fetch or status change.
        ArrayList<HomeData> homeDataList =
                DbHome.getFilteredHomeList(homeType, context);
        updateHomeList(homeDataList);
    }

    public void reloadHomeWall(boolean forceFreshData) {
        // true zeroes the stamp; false stores the current time, the same value a successful fetch
        // stores, before the flow starts.
        if (forceFreshData) {
            sFetchTS_HomeFull = 0;
        } else {
            sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();
        }

        startAdjoeFlow(getActivity());
    }
}
