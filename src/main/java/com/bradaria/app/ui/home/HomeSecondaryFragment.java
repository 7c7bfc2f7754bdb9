/*
 * Shows the secondary home list in a RecyclerView, either from the DbHome cache or by fetching it
 * through HomeSecondaryFetchRequest. Every load goes through fetchHome, which checks the static
 * sFetchTS_HomeFull stamp against a wait duration from SharedPrefLong and then either sends a
 * request or shows the cached, filtered list. The request callback stores the response, reads the
 * filtered list back from DbHome and switches between list, placeholder and empty view with
 * setContentVisible. The stamp is static, so all instances share it, and forced refreshes and
 * errors reset it to 0 to ask for a new fetch.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.HomeSecondaryFetchRequest;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.database.DbVideoPriorityEntry;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefLong;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.util.PopupHandler;
import com.bradaria.app.util.RewardNoticesUtil;

import java.util.ArrayList;

public class HomeSecondaryFragment extends Fragment {
    private static final String TAG = HomeSecondaryFragment.class.getSimpleName();
    /**
     * Time in ms of the last successful full fetch, or 0 after an error or a forced refresh;
     * static, so it outlives the fragment and is shared by every instance, and public so outside
     * code can read or reset it.
     */
    public static long sFetchTS_HomeFull = 0;
    /**
     * Section of the DbHome cache this fragment uses; every save and every filtered read passes
     * it.
     */
    private static final DbHome.HomeType homeType = DbHome.HomeType.SECONDARY;

    private RecyclerView recyclerView;
    private LinearLayout placeholderView;
    private HomeSecondaryFetchRequest fetchRequest;
    private TextView debugHistogram;
    private HomeAdapter adapter;
    private RelativeLayout noEntriesView;
    private SwipeRefreshLayout refreshLayout;

    // ---------------- Static methods

    private static LayoutAnimationController createFadeLayoutAnimation(
            float startAlpha, float endAlpha, long durationMs, float relativeDelay)
    {
        // Each child runs the same alpha animation, and in list order each one starts
        // relativeDelay times durationMs after the one before.
        AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(durationMs);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(relativeDelay);
        return controller;
    }

    // ---------------- Non-static methods

    private HomeSecondaryFetchRequest.IRequestResponse createFetchCallback(Activity activity) {
        // A new callback is built for each network fetch; every branch except onStartService ends
        // with the refresh spinner hidden.
        return new HomeSecondaryFetchRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject err) {
                // Clearing the stamp makes the next fetchHome try the network again instead of the
                // cache; the list is hidden behind the placeholder while the error dialog is
                // shown.
                sFetchTS_HomeFull = 0;
                SwipeLoaderUtil.safeHideLoader(refreshLayout);
                setContentVisible(false);
                ErrorDialogUtil.showErrorDialog2(err, activity);
            }

            @Override
            public void onExpire(double totalTimeElapsed) {
                // On expiry the cached filtered list is shown instead and fetchRequest is replaced
                // with a new instance for later fetches; any exception here is swallowed, so the
                // views stay as they were.
                try {
                    sFetchTS_HomeFull = 0;
                    SwipeLoaderUtil.safeHideLoader(refreshLayout);
                    ArrayList<HomeData> filteredList = DbHome.getFilteredHomeList(homeType, activity);
                    showHomeList(filteredList);
                    fetchRequest = new HomeSecondaryFetchRequest();
                } catch (Exception err) {
                }
            }

            @Override
            public void onStartService() {
                SwipeLoaderUtil.safeShowLoader(refreshLayout);
                // While loading, entries already in the adapter stay visible; with none (null or
                // empty), the placeholder is shown.
                ArrayList<HomeData> dataList = adapter.getHomeDataList();
                if (dataList != null && dataList.size() > 0) {
                    setContentVisible(true);
                } else {
                    setContentVisible(false);
                }
            }

            @Override
            public void onSuccess(HomeSecondaryFetchRequest.ResponseInfo responseInfo, double totalTimeElapsed) {
                HomeSecondaryFragment self = HomeSecondaryFragment.this;

                // Save data into SP DB
                SharedPrefJson.saveUserInfo(responseInfo.userInfo, activity);
                // Response parts are saved before the view is touched; the reward notice is raised
                // only when PopupHandler reports no dialog showing, so it does not appear over
                // another popup.
                DbVideoPriorityEntry.saveVideoEntries(responseInfo.mVideoPriorities, activity);

                // New "reward-received" dialog popup
                if (!PopupHandler.isDialogShowing()) {
                    RewardNoticesUtil.handleShowNotice(responseInfo.newRewardList, null, activity);
                }

                // Save home data into internal storage
                DbHome.saveHomeList(homeType, responseInfo.homeDataList);

                // Populate the view
                HomeAdapter homeAdapter = adapter;
                // The adapter's reference time is refreshed first, then the list is read back from
                // DbHome after saving, so what is shown is the filtered list, not
                // responseInfo.homeDataList as received.
                homeAdapter.updateReferenceTimeStamp();
                ArrayList<HomeData> filteredList = DbHome.getFilteredHomeList(homeType, activity);
                self.showHomeList(filteredList);
                if (filteredList.size() > 0) {
                    setContentVisible(true);
                } else {
                    setContentVisible(false);
                    // setContentVisible(false) hides the empty view, so it has to be made visible
                    // after that call, not before.
                    noEntriesView.setVisibility(View.VISIBLE);
                }

                // Do not let demanding full re-fetch
                sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();
                SwipeLoaderUtil.safeHideLoader(refreshLayout);
            }
        };
    }

    private void showHomeList(ArrayList<HomeData> list) {
        // Replaces the adapter's list, restarts the fade-in layout animation and then redraws
        // every row; callers handle visibility.
        adapter.setHomeDataList(list);
        recyclerView.startLayoutAnimation();
        adapter.notifyDataSetChanged();
    }

    private void fetchHome(Activity activity) {
        // The wait comes from SharedPrefLong and defaults to 30 * 1000 = 30000 ms; a network
        // request is made only when TimeUtil reports sFetchTS_HomeFull as outdated for that
        // duration.
        long refreshWaitDurationMs = SharedPrefLong.getLongWithDefault(
                SharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME, 30 * 1000, activity);
        boolean isOutdated = TimeUtil.timeStampIsOutdated(refreshWaitDurationMs, sFetchTS_HomeFull);
        if (isOutdated) {
            HomeSecondaryFetchRequest.IRequestResponse callback = createFetchCallback(activity);
            fetchRequest.fetchSeondary(callback, activity);
        } else {
            // Cached path: there is no request, so any pull-to-refresh spinner is hidden and
            // DbHome's filtered list is shown, or the empty view when that list has no entries.
            SwipeLoaderUtil.safeHideLoader(refreshLayout);
            ArrayList<HomeData> filteredList = DbHome.getFilteredHomeList(homeType, activity);
            if (filteredList.size() > 0) {
                setContentVisible(true);
            } else {
                setContentVisible(false);
                noEntriesView.setVisibility(View.VISIBLE);
            }
            showHomeList(filteredList);
        }
    }

    /**
     * Both branches hide the empty view; callers that need it set it visible after this call.
     */
    private void setContentVisible(boolean visible) {
        if (visible) {
            placeholderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            noEntriesView.setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noEntriesView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the shared stamp so fetchHome takes the network branch; the empty view's try-again
     * button also calls this.
     */
    public void forceFetchFull() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        sFetchTS_HomeFull = 0;
        fetchHome(activity);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Public so other code can start the same load-or-show-cache pass that onResume runs.
     */
    public void handleOnResume() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        fetchHome(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.home_secondary_fragment, container, false);

        // Populate the view
        recyclerView = (RecyclerView) mainView.findViewById(R.id.home_main_view);
        // Rows fade in from alpha 0 to 1 over 600 ms, each one starting 0.12 × 600 = 72 ms after
        // the previous.
        LayoutAnimationController recAnimController = createFadeLayoutAnimation(0f, 1f, 600, 0.12f);
        recyclerView.setLayoutAnimation(recAnimController);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        placeholderView = (LinearLayout) mainView.findViewById(R.id.home_placeholder_view);

        // No entries view
        noEntriesView = (RelativeLayout) mainView.findViewById(R.id.home_no_entries);
        Button noOffersTryAgainBtn = (Button) noEntriesView.findViewById(R.id.no_offers_try_again_btn);
        noOffersTryAgainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                forceFetchFull();
            }
        });
        // The empty view's texts come from the group strings in SharedPrefGroupStrings, not from
        // layout resources.
        String titleStr = SharedPrefGroupStrings.getGroupStringsData(activity).homeNoOffersErrorTitle;
        String msgStr = SharedPrefGroupStrings.getGroupStringsData(activity).homeNoOffersErrorMsg;
        TextView titleView = (TextView) noEntriesView.findViewById(R.id.aggwall_empty_title);
        TextView msgView = (TextView) noEntriesView.findViewById(R.id.aggwall_empty_msg);
        titleView.setText(titleStr);
        msgView.setText(msgStr);

        debugHistogram = (TextView) mainView.findViewById(R.id.debug_offer_histogram);
        // The histogram view is looked up but always hidden here.
        debugHistogram.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter starts with an empty list, which showHomeList later replaces.
        adapter = new HomeAdapter(homeType, activity, this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // fetchHome uses this request, so it must exist before onResume or any listener calls
        // fetchHome.
        fetchRequest = new HomeSecondaryFetchRequest();

        // Event binds

        FloatingActionButton mFab = mainView.findViewById(R.id.home_additional_fab_btn);
        mFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The FAB plays the dismiss sound and closes the hosting activity, not just this
                // fragment.
                AudioUtil.playDismissPage(activity);
                activity.finish();
            }
        });

        refreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_refresh_home);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the same timed check, so a swipe inside the wait
                // window can just show the cache again.
                fetchHome(activity);
            }
        });

        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the fragment's own teardown, the adapter gets its view-destroyed call.
        adapter.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

    public void repopulateHomeList() {
        // Shows the cached filtered list again without fetching and without changing which of
        // list, placeholder or empty view is visible.
        FragmentActivity activity = getActivity();
        ArrayList<HomeData> filteredList = DbHome.getFilteredHomeList(homeType, activity);
        showHomeList(filteredList);
    }

    public void reloadHomeWall(boolean forceFreshData) {
        // Forcing fresh data clears the timestamp and forces a fetch. Any other reload stamps the
        // current time, so fetchHome shows the cache instead.
        if (forceFreshData) {
            sFetchTS_HomeFull = 0;
        } else {
            sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();
        }

        FragmentActivity activity = getActivity();
        fetchHome(activity);
    }
}
