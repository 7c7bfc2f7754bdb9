/*
 * Binds in-progress offers to list rows. The static initInProgOfferView fills one row's layout
 * from an InProgressOfferData, and other code can call it for a single row without the adapter. It
 * looks up the offer's package on the device to get the title and the image. The up-to text and
 * point counts are shown only for MULTI rewards. It scales the progress bar, hides the points and
 * bonus text when they are null, and makes the row clickable with an OfferClickListener.
 */
package com.bradaria.app.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.OfferModel;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.ProgViewUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.InProgressOfferData;
import com.bradaria.app.util.MyUtil;

import java.util.List;

public class InProgressOfferAdapter extends RecyclerView.Adapter<InProgressOfferAdapter.OfferViewHolder> {

	private Context context;
	private List<InProgressOfferData> offers;
	private ProgressDialog progressDialog;

	private static int itemLayoutId = R.layout.inprogress_offer_adapter;


	/**
	 * The offer list is kept by reference, not copied.
	 */
	public InProgressOfferAdapter(Context ctx, List<InProgressOfferData> offerList) {
		context = ctx;
		progressDialog = ProgViewUtil.initProgressDialog(context);
		progressDialog.setMessage(ctx.getString(R.string.process_loading));

		offers = offerList;
	}


	static class OfferViewHolder extends RecyclerView.ViewHolder {

		final RelativeLayout rootLayout;

		public OfferViewHolder(View itemView) {
			super(itemView);
			rootLayout = (RelativeLayout) itemView;
		}
	}

	@Override
	public int getItemCount() {
		// A null list is treated as zero rows.
		return (offers == null) ? 0 : offers.size();
	}

	@Override
	public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
		OfferViewHolder vh = new OfferViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(OfferViewHolder holder, int position) {
		final InProgressOfferData data = offers.get(position);

		holder.rootLayout.setVisibility(View.VISIBLE);
		initInProgOfferView(holder.rootLayout, data, context);
	}


	//shared method

	public static void initInProgOfferView(RelativeLayout rootLayout, InProgressOfferData data, Context context) {

		rootLayout.setVisibility(View.VISIBLE);

		PackageManager packageManager = context.getPackageManager();
		// This one lookup feeds both the title and the image handling below, so it is done once
		// per bind.
		PackageInfo packageInfo = DeviceUtil.findPackageOnDevice2(data.packageName, packageManager);
		String title = data.getTitle(packageManager, packageInfo);

		((TextView) rootLayout.findViewById(R.id.offer_inprog_title)).setText(title);
		((TextView) rootLayout.findViewById(R.id.offer_inprog_desc)).setText(data.desc);
		((TextView) rootLayout.findViewById(R.id.offer_inprog_date)).setText(data.dateStr);


		//============  Multi rewards (progress / up to)  ==================================
		TextView upto = (TextView) rootLayout.findViewById(R.id.offer_inprog_up_to);
		// The up-to text shows only when the reward is MULTI and the string is non-null; every
		// other case hides it.
		if (data.rewardTypeNum == OfferModel.RewardType.MULTI) {
			if (data.multiRewardUpToStr != null) {
				upto.setVisibility(View.VISIBLE);
				upto.setText(data.multiRewardUpToStr);

			} else {
				upto.setVisibility(View.GONE);
			}

		} else {
			upto.setVisibility(View.GONE);
		}


		//============  Progress bar  ======================================================


		View progressContainer = rootLayout.findViewById(R.id.progress_container_multi);
		// Earned and possible points are shown only for MULTI rewards; other types hide the whole
		// container.
		if (data.rewardTypeNum == OfferModel.RewardType.MULTI) {
			progressContainer.setVisibility(View.VISIBLE);
			((TextView) progressContainer.findViewById(R.id.inprogress_points_earned)).setText(data.ptsNumeratorStr);
			((TextView) progressContainer.findViewById(R.id.inprogress_points_possible)).setText(data.ptsDenominatorStr);
		} else {
			progressContainer.setVisibility(View.GONE);
		}


		// With the pivot at the left edge, the bar grows from the left. A progressBarScaleVal of
		// 0.25 fills the left quarter of the bar's width.
		rootLayout.findViewById(R.id.progress_bar_fg).setPivotX(0f);


		// This scale is applied for every reward type, even when the MULTI container is hidden.
		rootLayout.findViewById(R.id.progress_bar_fg).setScaleX((float) data.progressBarScaleVal);


		//============  Points pending / Given  ============================================

		View ptsContainer = rootLayout.findViewById(R.id.offer_inprog_points_container);
		TextView ptsText = (TextView) rootLayout.findViewById(R.id.offer_inprog_points);

		// A null points string hides the whole container rather than showing an empty label.
		if (data.pointsStr == null) {
			ptsContainer.setVisibility(View.GONE);
		} else {
			ptsContainer.setVisibility(View.VISIBLE);
			ptsText.setText(data.pointsStr);
		}

		//============  Bonus  =============================================================
		TextView bonusText = (TextView) rootLayout.findViewById(R.id.offer_inprog_bonus_txt);

		if (data.bonusPointsMsg == null) {
			bonusText.setVisibility(View.GONE);
		} else {
			bonusText.setVisibility(View.VISIBLE);
			bonusText.setText(data.bonusPointsMsg);
		}


		// The same package classification that ConfirmResponse uses for the click action, applied
		// here to choose the image.
		InProgOfferUtil.InprogOfferType offerType = InProgOfferUtil.determineType(data.packageName, context);


		//============  Offer image  =======================================================
		ImageView img = (ImageView) rootLayout.findViewById(R.id.offer_inprog_img);
		InProgOfferUtil.handleDisplayInProgImg(img, offerType, data.iconUrl, packageManager, packageInfo, context);


		//============  Button click listener  ============================================
		MyUtil.enableButton(rootLayout, new OfferClickListener(data, context));
	}

}
