/*
 * Shows a pull-to-refresh list of products for the location passed to settLocationData. A network
 * fetch runs only when this adapter has no list yet, or when TimeUtil reports the 60000 ms fetch
 * stamp as outdated. Both onResume and swipe-to-refresh go through loadProducts. That method
 * either starts a request, whose success callback fills the adapter and stamps the time, or
 * redisplays the list already held. The location, the fetch stamp and the empty-state text are
 * static, so every instance shares them and they outlive the fragment. Tapping a row opens a
 * scanner for that product and location. A single static listener resets the stamp on success and
 * shows a dialog on failure.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.nortafen.m2mss.M2MScanSenseListener;
import com.belrolio.util.AnimUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ParseJsonUtil2;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.InMarketProductRequest;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.InMarketLocationData;
import com.bradaria.app.model.InMarketProductData;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.InMarketUtil;
import com.bradaria.app.util.MyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class InMarketProductFragment extends Fragment {


    private RecyclerView recyclerView;
    private InMarketAdapter adapter;
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Static, filled from string resources in onCreateView and read by updateListVisibility when
     * the list is empty.
     */
    private static String emptyTitle, emptyMsg;

    /**
     * Static and shared across instances. loadProducts needs it to build a request and finishes
     * the activity when it is null. Row taps read it at tap time.
     */
    private static InMarketLocationData locationData;

    private InMarketProductRequest request;
    /**
     * Time in ms of the last successful fetch. It is set to 0 when the location object changes and
     * after a successful scan.
     */
    private static long lastFetchTime;


    /**
     * A new callback is built for each fetch. On failure it only hides the spinner, so whatever
     * list the adapter already holds stays on screen.
     */
    private InMarketProductRequest.IRequestResponse createRequestCallback() {
        return new InMarketProductRequest.IRequestResponse() {
            @Override
            public void onFail(String reason) {

                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                AppCompatActivity activity = (AppCompatActivity) getActivity();

            }

            @Override
            public void onStartService() {

                SwipeLoaderUtil.safeShowLoader(swipeRefresh);
            }

            @Override
            public void onSuccess(InMarketProductRequest.ResponseInfo responseInfo) {

                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                AppCompatActivity activity = (AppCompatActivity) getActivity();


                // The adapter keeps the response's list reference. updateListVisibility then swaps
                // views and calls notifyDataSetChanged.
                adapter.setDataList(responseInfo.productList);
                updateListVisibility();

                // Stamped only on success, so a failed fetch leaves the previous stamp in place
                // for the next freshness check.
                lastFetchTime = TimeUtil.getCurrentTimeMs();

            }
        };
    }

    public static InMarketLocationData getLocationData() {
        return locationData;
    }

    /**
     * Expects the adapter list to be non-null. That holds after a successful fetch, and on the
     * cached branch of loadProducts, which checks it first.
     */
    private void updateListVisibility() {

        if (adapter.getFullDataList().size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // Replays the layout animation set in onCreateView before the rows are rebound.
            recyclerView.startLayoutAnimation();
            adapter.notifyDataSetChanged();

        } else {

            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            // Empty-state text is applied only when both strings are set; otherwise the layout
            // keeps its own text.
            if (emptyTitle != null && emptyMsg != null) {
                TextView title = emptyLayout.findViewById(R.id.generic_empty_title);
                title.setText(emptyTitle);

                TextView msg = emptyLayout.findViewById(R.id.generic_empty_msg);
                msg.setText(emptyMsg);
            }

        }

    }

    /**
     * Decides between a network fetch and showing the list the adapter already holds. It is called
     * on every resume and on every swipe refresh.
     */
    private void loadProducts(Activity activity) {

        if (locationData != null) {

            ArrayList<InMarketProductData> fullDataList = adapter.getFullDataList();

            // The list is per adapter but the stamp is static. So a freshly created fragment
            // always fetches, even if another instance fetched moments earlier, because its list
            // starts out null.
            if (fullDataList == null || TimeUtil.timeStampIsOutdated(60000L, lastFetchTime)) {

                UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

                request.fetchProducts(userInfo, locationData.locationIdStr, createRequestCallback(), activity);

            } else {

                // No request is made here, so the spinner that a swipe refresh turned on must be
                // hidden explicitly.
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                updateListVisibility();

            }


        } else {
            // Without a location there is nothing to request, so the host activity is closed
            // instead.
            activity.finish();
        }


    }


    //*****  PUBLIC METHODS  *************************************************************************************************

    public static void settLocationData(InMarketLocationData ldata) {

        // This is a reference comparison. A different object with the same content still zeroes
        // the stamp, while passing the same object again keeps it.
        if (locationData != ldata) {
            lastFetchTime = 0;
        }

        locationData = ldata;

    }


    //*****  ANDROID METHODS  ***********************************************************************************************


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.generic_fragment, container, false);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // Re-read into the statics each time a view is created, so they follow the current
        // resources.
        emptyTitle = activity.getString(R.string.inmarket_empty_title);
        emptyMsg = activity.getString(R.string.inmarket_empty_msg);

        recyclerView = rootView.findViewById(R.id.generic_recycler);

        // The recycler needs a layout animation so that startLayoutAnimation in
        // updateListVisibility has something to play.
        LayoutAnimationController recyclerAnimationController = AnimUtil.createRecyclerAnimationController();
        recyclerView.setLayoutAnimation(recyclerAnimationController);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new InMarketAdapter(activity);
        recyclerView.setAdapter(adapter);

        emptyLayout = rootView.findViewById(R.id.generic_emptylayout);
        // Hidden until the first result decides whether the list or the empty state is shown.
        emptyLayout.setVisibility(View.GONE);


        swipeRefresh = rootView.findViewById(R.id.generic_swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the activity captured when the view was created.
                loadProducts(activity);
            }
        });


        // loadProducts uses this request, so it has to exist before onResume runs.
        request = new InMarketProductRequest();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        // Each return to the fragment re-checks freshness, so a stamp zeroed by a scan or a
        // location change leads to a fetch here.
        loadProducts(activity);

    }


    //*****  RECYCLER CLASS  ***********************************************************************************************

    private static class InMarketAdapter extends RecyclerView.Adapter<InMarketAdapter.ProductViewHolder> {

        private static int itemLayoutId = R.layout.inmarket_item_product;


        private Activity activity;
        /**
         * Null until setDataList is called; getItemCount reports 0 for null.
         */
        private ArrayList<InMarketProductData> dataList;


        public InMarketAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Looks up the row's child views once, so binding does not search the layout again.
         */
        public static class ProductViewHolder extends RecyclerView.ViewHolder {

            public final RelativeLayout rootLayout;

            public final ImageView iconView;
            public final TextView titleView;
            public final TextView subtitleView;


            public ProductViewHolder(View itemView) {
                super(itemView);
                rootLayout = (RelativeLayout) itemView;

                iconView = rootLayout.findViewById(R.id.inmarket_icon);
                titleView = rootLayout.findViewById(R.id.inmarket_title);
                subtitleView = rootLayout.findViewById(R.id.inmarket_subtitle);

            }
        }


        //*****  Adapter methods  *****************************************************************

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            ProductViewHolder vh = new ProductViewHolder(itemView);
            return vh;
        }

        /**
         * One static listener is shared by all rows and fragment instances. It is built on the
         * first tap; its failure dialog uses the context of the latest tap.
         */
        private static M2MScanSenseListener scanListener = null;
        /**
         * Weakly held so that the static listener does not keep a finished activity reachable.
         */
        private static WeakReference<Context> scanContext;

        /**
         * Each call replaces the stored context, even when the listener already exists, so failure
         * dialogs appear in the context of the latest tap.
         */
        private static M2MScanSenseListener getScanListener(final Context context) {

            scanContext = new WeakReference<>(context);
            if (scanListener == null) {

                scanListener = new M2MScanSenseListener() {
                    @Override
                    public void didShowScanner() {
                    }

                    @Override
                    public void onScanSenseDismissed() {
                    }

                    @Override
                    public void onSuccessfulScan(String scanSessionId, JSONObject scannedProduct) {

                        // A zero stamp makes the next loadProducts decision fall on the fetch
                        // branch when the cached list is otherwise still fresh.
                        lastFetchTime = 0; //reset to force refetch

                    }

                    @Override
                    public void onFailedScan(String scanSessionId, JSONObject scannedProduct, JSONObject failReason) {

                        // The scanner is dismissed before the alert, so the dialog is not left
                        // behind it.
                        InMarketUtil.dismissScanner();

                        InMarketProductData prodData = InMarketProductData.parseSingleData(scannedProduct);

                        // Builds the message. A product named Milk with error_message "x" gives
                        // "Product: Milk\nReason: x". With no failReason the message is only the
                        // product line. A missing error_message leaves the reason empty, because
                        // "" is the fallback.
                        String productNameFooter = "";
                        if (prodData != null) {
                            productNameFooter = "Product: " + prodData.productName;
                        }

                        String reasonMsg = productNameFooter;
                        if (failReason != null) {
                            JSONObject errJSON = ParseJsonUtil2.extractJSONObject("error", failReason);
                            String errorMsg = ParseJsonUtil2.extractString("error_message", "", errJSON);

                            reasonMsg = productNameFooter + "\nReason: " + errorMsg;
                        }

                        // The dialog is skipped when the context has been collected, or when it is
                        // an activity that is finishing or destroyed.
                        Context ctx = scanContext.get();
                        if (ctx == null || (ctx instanceof Activity
                                && (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed()))) {
                            return;
                        }

                        DialogUtil.showGenericAlertDialog1("Scan Failed",
                            reasonMsg,
                            new DialogUtil.IDialogResponse() {
                                @Override
                                public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                                    dialog.dismiss();
                                }
                            }, ctx
                        );
                    }

                };
            }

            return scanListener;
        }


        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {

            // Rows are recycled, so visibility is reset each time one is bound.
            holder.rootLayout.setVisibility(View.VISIBLE);

            final InMarketProductData productData = dataList.get(position);

            ImageUtil.displayImage1(productData.imageUrl, holder.iconView, R.drawable.icon_default, activity);
            holder.titleView.setText(productData.productName);
            holder.subtitleView.setText(productData.productDesc);


            // The click reads locationData when the tap happens, not when the row is bound, so it
            // uses the location current at that moment.
            MyUtil.enableButton(holder.rootLayout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

                    InMarketUtil.showScanner(locationData.jsonLocation, productData.jsonProduct, getScanListener(activity), activity);
                }
            });


        }


        @Override
        public int getItemCount() {

            // A null list means no data has arrived yet, and is treated as zero rows.
            if (dataList == null) {
                return 0;
            }

            return dataList.size();
        }


        //*****  Adapter data  ***********************************************************************************
        public ArrayList<InMarketProductData> getFullDataList() {
            return dataList;
        }

        /**
         * Only stores the reference; the caller must trigger a redraw, as updateListVisibility
         * does.
         */
        public void setDataList(ArrayList<InMarketProductData> prodList) {
            this.dataList = prodList;
        }


    }


}
