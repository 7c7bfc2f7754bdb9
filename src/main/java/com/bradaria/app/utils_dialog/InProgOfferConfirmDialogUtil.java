/*
 * Shows the details of an offer that is already in progress. The package lookup supplies the icon
 * and title. The dialog also shows a progress bar, then either a list of multi-reward goals or
 * single points with an optional bonus, then optional scratcher info and an HTML description. The
 * type returned by InProgOfferUtil.determineType controls the icon handling and decides whether
 * the confirm button reads install or proceed. Cancel dismisses the dialog. Confirm dismisses it
 * and then calls IResponse.onClick. The dialog keeps the default cancelable setting, so back or an
 * outside tap closes it without any callback.
 */
package com.bradaria.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.MultiRewardSingleGoalData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.InProgressOfferData;
import com.bradaria.app.util.ScratcherUtil;

public class InProgOfferConfirmDialogUtil {

	public interface IResponse {
		public void onClick();
	}

	public static void showInProgOfferConfirm(final InProgressOfferData dialogData, final IResponse response, final Context c) {

		View v = LayoutInflater.from(c).inflate(R.layout.dialog_inprogress, null);

		final AlertDialog dialog = new AlertDialog.Builder(c).create();

		PackageManager packageManager = c.getPackageManager();
		// This single package lookup feeds both the icon helper and getTitle, so the device is
		// searched only once.
		PackageInfo pi = DeviceUtil.findPackageOnDevice2(dialogData.packageName, packageManager);

		// The type is computed once and reused for the icon and for the confirm button label.
		InProgOfferUtil.InprogOfferType inprogOfferType = InProgOfferUtil.determineType(dialogData.packageName, c);

		InProgOfferUtil.handleDisplayInProgImg((ImageView) v.findViewById(R.id.inprogress_dialog_img), inprogOfferType, dialogData.iconUrl, packageManager, pi, c);
		TextView title = (TextView) v.findViewById(R.id.inprogress_dialog_title);
		title.setText(dialogData.getTitle(packageManager, pi));


		// Handle progress bars.
		final View progressBarContainerMulti = v.findViewById(R.id.inprogress_progress_container_multi);
		// The earned and possible point texts are shown only for MULTI offers; other reward types
		// hide the container.
		if (dialogData.rewardTypeNum == OfferModel.RewardType.MULTI) {
			progressBarContainerMulti.setVisibility(View.VISIBLE);
			((TextView) progressBarContainerMulti.findViewById(R.id.inprogress_points_earned)).setText(dialogData.ptsNumeratorStr);
			((TextView) progressBarContainerMulti.findViewById(R.id.inprogress_points_possible)).setText(dialogData.ptsDenominatorStr);
		} else {
			progressBarContainerMulti.setVisibility(View.GONE);
		}
		// The pivot is set to the left edge so that scaling shrinks the bar toward the left. For
		// example, a progressBarScaleVal of 0.25 leaves the foreground filled over its leftmost
		// quarter.
		v.findViewById(R.id.progress_bar_fg).setPivotX(0);
		v.findViewById(R.id.progress_bar_fg).setScaleX((float) dialogData.progressBarScaleVal);


		// Both reward containers are hidden first, and exactly one is shown again by the branch
		// below.
		final LinearLayout rewardContainerMulti = (LinearLayout) v.findViewById(R.id.inprog_reward_container_multi);
		rewardContainerMulti.setVisibility(View.GONE);
		final View singleRewardContainer = v.findViewById(R.id.inprog_reward_container_single);
		singleRewardContainer.setVisibility(View.GONE);

		if (dialogData.rewardTypeNum == OfferModel.RewardType.MULTI) {

			rewardContainerMulti.setVisibility(View.VISIBLE);

			LayoutInflater inflater_inflate = LayoutInflater.from(c);

			LinearLayout inprogGoalsContainer = (LinearLayout) rewardContainerMulti.findViewById(R.id.inprog_goals_container);
			// Any children the layout had are cleared before one row is added per goal. An empty
			// goal list leaves the container visible but empty.
			inprogGoalsContainer.removeAllViews();

			int goalsQty = dialogData.multiRewardGoalList.size();
			for (int i = 0; i < goalsQty; i++) {

				ViewGroup.LayoutParams rlayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				// The row is inflated against the container without attaching it. The WRAP_CONTENT
				// params passed to addView below replace the inflated ones.
				final RelativeLayout goalSingleContainer = (RelativeLayout) inflater_inflate.inflate(R.layout.include_multi_reward_event, inprogGoalsContainer, false);

				MultiRewardSingleGoalData goalData = dialogData.multiRewardGoalList.get(i);


				// Display the check mark.
				ImageView iv = (ImageView) goalSingleContainer.findViewById(R.id.check_mark_icon);
				// A filled check marks an achieved goal, and an unfilled one marks a goal still
				// open.
				if (goalData.isGoalAchieved) {
					iv.setImageResource(R.drawable.icon_check_filled);
				} else {
					iv.setImageResource(R.drawable.icon_check_unfilled);
				}

				String goalTitle = goalData.goalTitle;
				((TextView) goalSingleContainer.findViewById(R.id.event_title)).setText(goalTitle);

				// Goal points are shown with a plus sign, so "50" becomes "+50".
				String pts = goalData.goalPointsStr;
				((TextView) goalSingleContainer.findViewById(R.id.event_points)).setText("+" + pts);

				inprogGoalsContainer.addView(goalSingleContainer, rlayout);
			}

		} else {
			// This is the same view as singleRewardContainer, fetched again and made visible.
			final View container = v.findViewById(R.id.inprog_reward_container_single);
			container.setVisibility(View.VISIBLE);
			((TextView) container.findViewById(R.id.inprogress_dialog_points)).setText(dialogData.pointsStr);
			final TextView bonusPointsTv = (TextView) container.findViewById(R.id.inprogress_dialog_bonus_points);
			// A null bonus message hides the bonus line, so nothing blank is left showing.
			if (dialogData.bonusPointsMsg == null) {
				bonusPointsTv.setVisibility(View.GONE);
			} else {
				bonusPointsTv.setVisibility(View.VISIBLE);
				bonusPointsTv.setText(dialogData.bonusPointsMsg);
			}
		}


		// Display the multi-reward disclaimer.  If there is no disclaimer, hide it.
		TextView tv = (TextView) v.findViewById(R.id.dialog_inprogress_multi_reward_disclaimer);
		// The disclaimer is parsed as HTML and shown only when it is non-null.
		if (dialogData.popupDisclaimerMultiReward != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(Html.fromHtml(dialogData.popupDisclaimerMultiReward));
		} else {
			tv.setVisibility(View.GONE);
		}


		final View scratcherInfoContainer = v.findViewById(R.id.scratcher_qty_container);
		// Scratcher info is shown only when both the animal type and the quantity string are set.
		if (dialogData.scratcherAnimalTypeEnum == null || dialogData.scratcherQtyStr == null) {
			scratcherInfoContainer.setVisibility(View.GONE);
		} else {
			ScratcherData.AnimalType animalTypeToDisplay = dialogData.scratcherAnimalTypeEnum;
			ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(animalTypeToDisplay);

			scratcherInfoContainer.setVisibility(View.VISIBLE);

			// The generic background is colored with the animal's faded color, while the quantity
			// and card id text use its default color.
			Drawable dw = c.getResources().getDrawable(R.drawable.bg_scratcher_generic);
			DrawableUtil.setDrawableColor(c.getResources().getColor(scratcherVisualInfo.fadedColorId), dw);
			scratcherInfoContainer.setBackground(dw);

			ImageView iv = (ImageView) scratcherInfoContainer.findViewById(R.id.scratcher_icon);
			iv.setImageResource(scratcherVisualInfo.animalIconId);

			TextView tvQty = (TextView) v.findViewById(R.id.scratcher_qty);
			int color = c.getResources().getColor(scratcherVisualInfo.defaultColorId);
			tvQty.setText(dialogData.scratcherQtyStr);
			tvQty.setTextColor(color);

			{
				TextView scratchCardId = (TextView) v.findViewById(R.id.offer_dialog_scratch_card_id);
				scratchCardId.setText(dialogData.popupScratchCardStr);
				scratchCardId.setVisibility(View.VISIBLE);
				scratchCardId.setTextColor(color);
			}
		}


		TextView desc = ((TextView) v.findViewById(R.id.inprogress_dialog_description));
		// desc is parsed as HTML even when the MULTI branch below hides it.
		desc.setText(Html.fromHtml(dialogData.desc));
		if (dialogData.rewardTypeNum == OfferModel.RewardType.MULTI) {
			desc.setVisibility(View.GONE);
		} else {
			desc.setVisibility(View.VISIBLE);
		}


		TextView noBtn = (TextView) v.findViewById(R.id.inprogress_no_btn);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioUtil.playDismissDialog(c);
				dialog.dismiss();
			}
		});



		Button yesBtn = (Button) v.findViewById(R.id.inprogress_yes_btn);
		// Install is shown when determineType reports APP_NOT_INSTALLED, and proceed is shown for
		// every other type.
		if (inprogOfferType == InProgOfferUtil.InprogOfferType.APP_NOT_INSTALLED) {
			// Button "INSTALL"
			yesBtn.setText(LocStringUtil.getLocString0(R.string.button_install, c));
		} else {
			// Button "PROCEED"
			yesBtn.setText(LocStringUtil.getLocString0(R.string.button_proceed, c));
		}
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioUtil.playDialogConfirm(c);
				// The dialog is dismissed before the callback, so it is already closing when
				// response.onClick runs.
				dialog.dismiss();
				response.onClick();
			}
		});

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setView(v);
		dialog.show();

		AudioUtil.playShowDialog(c);
	}
}
