/*
 * Shows the user's earnings history as a paged grid. startFetchFeeds resets the paging state and
 * requests page 1. Each response saves the returned user data and hands its entries to
 * showEarnings, which appends them to one shared list, binds the adapter on the first page and
 * advances the page counter. After the first page, a scroll listener requests the next page
 * whenever the end of the list comes into view, until a short page clears hasMore. onCreateView
 * must run before startFetchFeeds, since it creates the list, the request object and the views the
 * callbacks use.
 */
package com.bradaria.app.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrolio.http_request.EarningsHistoryRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.EarningHistoryEntryData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.ui.adapter.EarningHistoryAdapter;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

public class EarningHistoryFragment extends Fragment
{
        private final static String logTag = EarningHistoryFragment.class.getSimpleName();

        private EarningsHistoryRequest earningsRequest;
        private ProgressDialog progressDialog;
        private GridView gridView;
        private EarningHistoryAdapter entryAdapter;
        private RelativeLayout emptyContainer;
        private ArrayList<EarningHistoryEntryData> entries;
        private Activity activity;
        /**
         * This is the number of the next page to request; it advances only when showEarnings
         * appends a page.
         */
        private int page = 1;
        /**
         * True while more pages may exist; the scroll listener fetches only while it holds.
         */
        private boolean hasMore;
        private TextView pointsView;

        /**
         * A new listener is built for each request, and all its callbacks work on the fragment's
         * shared fields.
         */
        private EarningsHistoryRequest.IRequestResponse createResponseListener()
        {
                return new EarningsHistoryRequest.IRequestResponse()
                {
                        @Override
                        public void onStartService()
                        {
                                ProgViewUtil.safeShowProgress(progressDialog);
                        }

                        @Override
                        public void onSuccess(EarningsHistoryRequest.ResponseInfo responseInfo)
                        {
                                // This is saved before showEarnings runs because showEarnings
                                // reads the point total back from the stored user info.
                                SharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);

                                showEarnings(responseInfo.mFeedEntryData);
                        }

                        @Override
                        public void onError(ErrorParseUtil.ErrorObject errorObj)
                        {
                                // On error, page is not advanced, so a later fetchNextPage asks
                                // for the same page again.
                                ErrorDialogUtil.showErrorDialog2(errorObj, activity);
                        }

                        @Override
                        public void onFinally()
                        {
                                ProgViewUtil.safeHideProgress(progressDialog);
                        }
                };
        }

        private AbsListView.OnScrollListener createScrollListener()
        {
                return new AbsListView.OnScrollListener()
                {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState)
                        {
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                        {
                                // load the next page once the end of the list comes into view
                                if(hasMore)
                                {
                                        // Example: with 100 entries, first visible item 88 and 12
                                        // items visible gives 100 > 99, so the next page is
                                        // requested.
                                        if(firstVisibleItem + visibleItemCount > entries.size() - 1)
                                        {
                                                fetchNextPage();
                                        }
                                }
                        }
                };
        }

        private void fetchNextPage()
        {
                IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                // This requests the current value of page without changing it; the increment
                // happens in showEarnings.
                earningsRequest.fetchMyEarnings(page, requestHelper, createResponseListener(), activity);
        }

        private void showEarnings(ArrayList<EarningHistoryEntryData> myFeedEntryData)
        {
                Context appCtx = activity;
                UserInfo userInfo = SharedPrefJson.getUserInfo(appCtx);

                int mTotalCredits = userInfo.currentPoints;
                pointsView.setText(Integer.toString(mTotalCredits));

                // A zero point total shows the empty container whatever entries were returned, and
                // this branch neither appends them nor advances page.
                if(mTotalCredits == 0)
                {
                        emptyContainer.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.INVISIBLE);
                }

                else
                {
                        emptyContainer.setVisibility(View.INVISIBLE);
                        gridView.setVisibility(View.VISIBLE);

                        // Each page joins the list the adapter was given when page 1 arrived.
                        entries.addAll(myFeedEntryData);

                        if(page == 1)
                        {
                                // The adapter holds the entries list itself, so later pages only
                                // need a notify call; the scroll listener is attached only now,
                                // after the first page arrives.
                                entryAdapter = new EarningHistoryAdapter(activity, entries);
                                gridView.setAdapter(entryAdapter);
                                gridView.setOnScrollListener(createScrollListener());
                        }
                        else if((entryAdapter != null) && hasMore)
                        {
                                // This is reached only for later pages. hasMore is still true here
                                // for the final short page, because it is cleared only below, so
                                // that page is also displayed.
                                entryAdapter.notifyDataSetChanged();
                        }

                        // a page shorter than 100 entries is the last one
                        if((myFeedEntryData != null) && (myFeedEntryData.size() < 100))
                        {
                                // Example: a page of 100 entries keeps hasMore true, while a page
                                // of 37, or an empty page after a full one, sets it to false.
                                hasMore = false;
                                Log.d(logTag, "currList size: " + myFeedEntryData.size());
                        }

                        page++;
                } // end else
        }

        @Override
        public View onCreateView(LayoutInflater argInflater, ViewGroup argContainer, Bundle savedInstanceState)
        {
                View view = argInflater.inflate(R.layout.fragment_earning_history, argContainer, false);

                // The activity is kept in a field so the response callbacks use this activity.
                this.activity = getActivity();
                this.hasMore = true;

                ThemeWidgetUtil.initStatusBarColor(getActivity());

                entries = new ArrayList<>();
                earningsRequest = new EarningsHistoryRequest();
                gridView = view.findViewById(R.id.point_main_activity_grid);
                emptyContainer = view.findViewById(R.id.point_main_empty_container);
                pointsView = view.findViewById(R.id.point_main_points);

                // Both views stay hidden until the first response decides which one to show.
                emptyContainer.setVisibility(View.INVISIBLE);
                gridView.setVisibility(View.INVISIBLE);

                progressDialog = ProgViewUtil.initProgressDialog(activity);

                // The stored point total is shown at once, before the network response replaces
                // it.
                int mTotalCredits = SharedPrefJson.getUserInfo(activity).currentPoints;
                pointsView.setText(Integer.toString(mTotalCredits));

                AudioUtil.playEnterStandardPage(activity);

                startFetchFeeds();

                return view;
        }

        /**
         * This public entry point restarts loading from page 1. Clearing entries in place keeps
         * any bound adapter pointing at the same list, and the page-1 response then creates a
         * fresh adapter.
         */
        public void startFetchFeeds()
        {
                page = 1;
                hasMore = true;
                entries.clear();
                fetchNextPage();
        }
}
