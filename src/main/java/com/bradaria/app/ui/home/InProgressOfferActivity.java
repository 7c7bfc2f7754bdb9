/*
 * Shows the user's in-progress offers. The app bar title, footer and empty-state text all come
 * from the server response. onResume either starts a fetch or redraws from static fields. It
 * redraws when a list is cached and TimeUtil does not report the 60000 ms stamp as outdated. The
 * fetch callback shows a progress dialog while it runs, then stores the parsed offers and texts in
 * those statics and calls showOffers. Because the cache is static, it is shared by every instance
 * of the screen, and resetFetch lets other classes clear the stamp.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.InProgressOfferRequest;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.InProgressOfferData;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.app.util.ViewUtil;

import java.util.List;

public class InProgressOfferActivity extends AppCompatActivity {

	/**
	 * Filled by onSuccess and reused by onResume on the cached path, so a new instance can redraw
	 * without a request.
	 */
	private static String appBarTitle, footerMsg;
	private static String emptyTitle, emptyMsg;

	private RecyclerView recyclerView;
	private InProgressOfferAdapter adapter;

	private ProgressDialog progressDialog;

	/**
	 * Null until the first successful fetch, which makes onResume fetch.
	 */
	private static List<InProgressOfferData> offerList;


	/**
	 * Time of the last successful fetch. resetFetch sets it to 0.
	 */
	private static long lastFetchTime;


	private InProgressOfferRequest request;


	private RelativeLayout emptyLayout;

	/**
	 * Each call creates a new layout manager and adapter, whether the data came from the network
	 * or from the cache.
	 */
	private void showOffers(List<InProgressOfferData> dataList, String apbarTitle, String footer, String emptyTitle, String emptyMsg, AppCompatActivity activity) {

		initAppBar(apbarTitle, activity);

		TextView footerView = (TextView) findViewById(R.id.inprogress_bottom_text);

		if (dataList.size() > 0) {

			recyclerView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);

			footerView.setText(footer);
			footerView.setVisibility(View.VISIBLE);

		} else {

			recyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);

			if (emptyTitle != null && emptyMsg != null) {
				TextView title = emptyLayout.findViewById(R.id.generic_empty_title);
				title.setText(emptyTitle);

				TextView msg = emptyLayout.findViewById(R.id.generic_empty_msg);
				msg.setText(emptyMsg);
			}

			footerView.setText(footer);
			// The footer text is still set but hidden when there are no offers.
			footerView.setVisibility(View.GONE);

		}

		Drawable drawable = ViewUtil.getImageDrawable(R.drawable.divider_line, activity);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, llm.getOrientation());
		dividerItemDecoration.setDrawable(drawable);
		// showOffers can run many times on one recycler, and each call builds a new decoration.
		// The count check stops dividers from stacking up.
		if (recyclerView.getItemDecorationCount() == 0) {
			recyclerView.addItemDecoration(dividerItemDecoration);
		}
		recyclerView.setLayoutManager(llm);

		adapter = new InProgressOfferAdapter(this, dataList);
		recyclerView.setAdapter(adapter);


	}


	/**
	 * The back arrow goes to the main screen through startMain1 rather than plain back navigation.
	 */
	private static void initAppBar(String appBarTitle, final AppCompatActivity activity) {

		AppBarLayout appbar1 = activity.findViewById(R.id.appbar_default);

		ThemeWidgetUtil.IAppBarResponse listener = new ThemeWidgetUtil.IAppBarResponse() {
			@Override
			public void onAppBarResponse() {
				MainActivity.startMain1(activity);
			}
		};
		ThemeWidgetUtil.initAppBarWithTitle3(appbar1, appBarTitle, R.drawable.navicon_backarrow, listener, activity);

	}


	//*****  OTHER METHODS  ***********************************************************************************************

	private InProgressOfferRequest.IRequestResponse createRequestCallback() {

		return new InProgressOfferRequest.IRequestResponse() {
			@Override
			public void onError(ErrorParseUtil.ErrorObject errObj) {
				ErrorDialogUtil.showErrorDialog2(errObj, InProgressOfferActivity.this);
			}

			@Override
			public void onFinally() {
				ProgViewUtil.safeHideProgress(progressDialog);
			}

			@Override
			public void onStartService() {
				ProgViewUtil.safeShowProgress(progressDialog);
			}

			@Override
			public void onSuccess(InProgressOfferRequest.ResponseInfo responseInfo) {
				// Hidden here as well as in onFinally, so the dialog closes even if only one of
				// the two is called.
				ProgViewUtil.safeHideProgress(progressDialog);

				offerList = InProgressOfferData.parseJsonDataList(responseInfo.inprogressJsonList);
				appBarTitle = responseInfo.appBarTitle;
				footerMsg = responseInfo.footerMsg;

				emptyTitle = responseInfo.emptyTitle;
				emptyMsg = responseInfo.emptyMsg;


				showOffers(offerList, appBarTitle, footerMsg, emptyTitle, emptyMsg, InProgressOfferActivity.this);

				// Stamped after the statics are filled, so a later onResume within the freshness
				// window redraws from them.
				lastFetchTime = TimeUtil.getCurrentTimeMs();
			}
		};
	}

	/**
	 * Zeroes the static stamp that onResume passes to TimeUtil.timeStampIsOutdated. The cached
	 * offerList itself is kept.
	 */
	public static void resetFetch() {
		lastFetchTime = 0;
	}


	//*****  PUBLIC METHODS  **********************************************************************************************

	public static void startInProgressOffer(Activity activity) {
		Intent intent = new Intent(activity, InProgressOfferActivity.class);
		activity.startActivity(intent);
	}


	//*****  ANDROID METHODS  *********************************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inprogress_offer_activity);

		ThemeWidgetUtil.initStatusBarColor(this);

		// Starts with an empty title until the response supplies one to showOffers.
		initAppBar("", this);

		recyclerView = (RecyclerView) findViewById(R.id.inprogress_offer_recycler);

		emptyLayout = (RelativeLayout) findViewById(R.id.inprogress_offerwall_emptylayout);
		emptyLayout.setVisibility(View.GONE);

		TextView footer = (TextView) findViewById(R.id.inprogress_bottom_text);
		// INVISIBLE rather than GONE, so the footer keeps its space until showOffers sets it
		// visible or gone.
		footer.setVisibility(View.INVISIBLE);


		progressDialog = ProgViewUtil.initProgressDialog(this);
		progressDialog.setMessage(getString(R.string.process_loading));


		request = new InProgressOfferRequest();
	}


	@Override
	public void onResume() {
		super.onResume();
		// The statics are shared across instances, so a newly opened screen reuses offers fetched
		// by an earlier one while they are fresh.
		boolean shouldRefresh = offerList == null || TimeUtil.timeStampIsOutdated(60000L, lastFetchTime);
		if (shouldRefresh) {
			IRequestHelper helper = RequestAppUtil.initRequestHelper();
			request.fetchInProgressOffers(helper, this, createRequestCallback());

		} else {
			showOffers(offerList, appBarTitle, footerMsg, emptyTitle, emptyMsg, InProgressOfferActivity.this);
		}

	}


}
