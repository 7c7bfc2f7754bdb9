/*
 * Lists InMarket scan locations in a RecyclerView and opens the product screen for a tapped
 * location. loadLocations either redraws the list the adapter already holds when the last fetch is
 * within 60 seconds, or asks InMarketLocationRequest for the list using the stored UserInfo. The
 * response callback gives the list to the adapter and calls updateViewVisibility, which switches
 * between the list and an empty layout. The fetch time and the empty texts are static, so every
 * instance of this fragment shares them.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrolio.util.AnimUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.InMarketLocationRequest;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.InMarketLocationData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.util.MyUtil;

import java.util.ArrayList;

/* Location list for InMarket placements.
 * */
public class InMarketLocationFragment extends Fragment {

    // ----- Static Var's

    private static long lastFetchTime = 0L;   // Prevent over-fetching

    /**
     * Set from string resources in each onCreateView; they are applied to the empty layout only
     * when both are non-null.
     */
    private static String emptyTitle = null;
    private static String emptyMessage = null;

    // ----- Instance Var's

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private InMarketAdapter adapter;

    private InMarketLocationRequest request;

    // ----- Non-Static Methods

    // Populate the data view
    private void updateViewVisibility() {
        // Needs the adapter's list to be non-null: loadLocations checks this before calling, and
        // onSuccess sets the list first. An empty list shows the empty layout; otherwise the rows
        // are animated in and redrawn.
        ArrayList<InMarketLocationData> fullList = adapter.getFullDataList();
        boolean hasEntries = fullList.size() > 0;
        if (hasEntries) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.startLayoutAnimation(); // Apply animation
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            // Modify the entries
            if (emptyTitle != null && emptyMessage != null) {
                TextView titleView = (TextView) emptyLayout.findViewById(R.id.generic_empty_title);
                titleView.setText(emptyTitle);
                TextView msgView = (TextView) emptyLayout.findViewById(R.id.generic_empty_msg);
                msgView.setText(emptyMessage);
            }
        }
    }

    // Reload the list
    private void loadLocations(Activity activity) {
        // Either anything is pre-loaded, or not outdated
        boolean hasPreloadedItems = (adapter.getFullDataList() != null);
        // A list counts as preloaded even when it is empty, since only null means nothing was
        // loaded; the list held is reused when TimeUtil does not report lastFetchTime as outdated
        // for 60 * 1000 = 60000 ms.
        boolean isOutdated = TimeUtil.timeStampIsOutdated(60 * 1000, lastFetchTime);
        if (hasPreloadedItems && (!isOutdated)) {
            SwipeLoaderUtil.safeHideLoader(swipeRefresh);
            updateViewVisibility();
            return;
        }

        // The request is built from the UserInfo stored in SharedPrefJson.
        UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
        InMarketLocationRequest.IRequestResponse responseCallback = createResponseCallback();
        request.fetchScanLocations(userInfo, responseCallback, activity);
    }

    private InMarketLocationRequest.IRequestResponse createResponseCallback() {
        return new InMarketLocationRequest.IRequestResponse() {
            @Override
            public void onFail(String errMsg) {
                // On failure the current list is kept; the empty view appears if nothing was
                // loaded yet. lastFetchTime is not updated, so the next load requests again.
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (adapter.getFullDataList() == null) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartService() {
                SwipeLoaderUtil.safeShowLoader(swipeRefresh);
            }

            @Override
            public void onSuccess(InMarketLocationRequest.ResponseInfo info) {
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                // setDataList does not notify the adapter; updateViewVisibility does. The time is
                // stamped only after a success, which starts the 60 s reuse window.
                adapter.setDataList(info.locList);
                updateViewVisibility();
                lastFetchTime = TimeUtil.getCurrentTimeMs();
            }
        };
    }

    // ----- Concrete Methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.generic_fragment, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // These static fields are set again each time the view is created, so the empty texts
        // follow the current activity's resources.
        emptyTitle = activity.getString(R.string.inmarket_empty_title);
        emptyMessage = activity.getString(R.string.inmarket_empty_msg);

        // Populate the view
        recyclerView = (RecyclerView) mainView.findViewById(R.id.generic_recycler);
        LayoutAnimationController recAnimController = AnimUtil.createRecyclerAnimationController();
        recyclerView.setLayoutAnimation(recAnimController);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new InMarketAdapter(activity);
        recyclerView.setAdapter(adapter);

        // Event binds

        emptyLayout = (RelativeLayout) mainView.findViewById(R.id.generic_emptylayout);
        // The empty layout stays hidden until a load finds no entries.
        emptyLayout.setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) mainView.findViewById(R.id.generic_swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the same 60 s check, so inside the window it redraws the
                // list held without a request.
                loadLocations(activity);
            }
        });

        // Created here, before onResume calls loadLocations, which uses it.
        request = new InMarketLocationRequest();

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load the locations
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        loadLocations(activity);
    }

    // ------------------------------ Recycler Adapter

    public static class InMarketAdapter extends RecyclerView.Adapter<InMarketAdapter.ItemViewHolder> {

        // ----- Static Var's
        private static int itemLayoutId = R.layout.inmarket_item_location;

        // ----- Static Classes

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            public final RelativeLayout container;
            public final ImageView icon;
            public final TextView titleView;
            public final TextView subtitleView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                // The item layout's root must be a RelativeLayout, because the row view is cast to
                // one.
                container = (RelativeLayout) itemView;
                icon = (ImageView) container.findViewById(R.id.inmarket_icon);
                titleView = (TextView) container.findViewById(R.id.inmarket_title);
                subtitleView = (TextView) container.findViewById(R.id.inmarket_subtitle);
            }
        }

        // ----- Instance Var's

        private Context context;
        private ArrayList<InMarketLocationData> dataList;

        public InMarketAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns the stored reference, or null before the first successful fetch; callers treat
         * null as nothing loaded.
         */
        public ArrayList<InMarketLocationData> getFullDataList() {
            return dataList;
        }

        @Override
        public int getItemCount() {
            // No rows while no list is set, so the RecyclerView can hold this adapter before any
            // data arrives.
            return (dataList == null) ? 0 : dataList.size();
        }

        public void setDataList(ArrayList<InMarketLocationData> newDataList) {
            // Keeps the given list by reference and does not notify observers.
            this.dataList = newDataList;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // Make it appear
            holder.container.setVisibility(View.VISIBLE);

            // Configure value
            final InMarketLocationData data = dataList.get(position);
            // ImageUtil receives icon_default along with the icon URL and the target view.
            ImageUtil.displayImage1(data.iconUrl, holder.icon, R.drawable.icon_default, context);

            holder.titleView.setText(data.placeName);
            holder.subtitleView.setText(data.address);

            // ----- Configure event listeners

            MyUtil.enableButton(holder.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The location is passed through a static setter on InMarketProductFragment,
                    // so it must be set before the container activity opens the products fragment.
                    InMarketProductFragment.settLocationData(data);
                    ContainerActivity.startFrag1(ContainerActivity.FragType.INMARKET_PRODUCTS, context);
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(itemLayoutId, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }
    }
}
