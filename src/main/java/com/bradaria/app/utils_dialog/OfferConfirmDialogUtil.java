/*
 * Shows the popup for a selected offer. It holds an icon loaded from iconUrl with a default
 * drawable passed in, the title, an optional multi-reward tag, and a reward section chosen by
 * reward type. Below those come optional scratcher info, HTML requirements and three optional HTML
 * disclaimers, each hidden when its string is null. The cancel button dismisses with the dismiss
 * sound. The install button plays the confirm sound, dismisses, then calls
 * IOfferWallResponse.onClick. The dialog keeps the default cancelable setting.
 */
package com.bradaria.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.model.MultiRewardSingleGoalData;
import com.belrolio.model.OfferModel;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.util.ScratcherUtil;

public class OfferConfirmDialogUtil {

	public interface IOfferWallResponse {
		public abstract void onClick();
	}

	public static void showOfferSelectPopup(final OfferData offerData, final IOfferWallResponse listener, final Context c) {

		LayoutInflater inflater = LayoutInflater.from(c);

		View v = inflater.inflate(R.layout.dialog_offer, null);
		final AlertDialog dialog = new AlertDialog.Builder(c).create();

		ImageView iv = (ImageView) v.findViewById(R.id.offer_dialog_img);
		ImageUtil.displayImage1(offerData.iconUrl, iv, R.drawable.icon_default, c);

		TextView tv = (TextView) v.findViewById(R.id.offer_dialog_title);
		tv.setText(offerData.title);



		// EXTRA INFO CONTAINER
		{
			// The extra info container starts hidden and is shown only for a MULTI offer whose tag
			// string is non-null. A MULTI offer with a null tag keeps both the container and the
			// tag hidden.
			RelativeLayout extraInfoContainer = (RelativeLayout) v.findViewById(R.id.offer_extra_info_container);
			extraInfoContainer.setVisibility(View.GONE);

			// Multi
			{
				TextView multiTv = (TextView) v.findViewById(R.id.offer_dialog_multi_reward);
				if (offerData.rewardTypeNum == OfferModel.RewardType.MULTI) {
					if (offerData.tagMultiRewardOfferStr != null) {
						extraInfoContainer.setVisibility(View.VISIBLE);
						multiTv.setVisibility(View.VISIBLE);
						multiTv.setText(offerData.tagMultiRewardOfferStr);
					} else {
						// It is invalid data. Do not display.
						multiTv.setVisibility(View.GONE);
					}
				} else {
					multiTv.setVisibility(View.GONE);
				}
			}
		}


		final LinearLayout rewardContainerMulti = (LinearLayout) v.findViewById(R.id.dialog_reward_container_multi);
		final View rewardContainerSingle = v.findViewById(R.id.dialog_reward_container_single);
		// There are three branches. MULTI builds one goal row per entry. SINGLE shows the points
		// with a localized short suffix, so "100" becomes "100 " followed by that suffix. Any
		// other reward type shows the single container without setting its points text.
		if (offerData.rewardTypeNum == OfferModel.RewardType.MULTI) {

			rewardContainerSingle.setVisibility(View.GONE);
			rewardContainerMulti.setVisibility(View.VISIBLE);

			LayoutInflater inflater_inflate = LayoutInflater.from(c);

			// Children are cleared before the goal rows are appended directly into the reward
			// container, so the container ends up holding exactly one row per goal.
			rewardContainerMulti.removeAllViews();

			int goalsQty = offerData.multiRewardGoalList.size();
			for (int i = 0; i < goalsQty; i++) {

				ViewGroup.LayoutParams rlayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				// The row is inflated without attaching it, and the WRAP_CONTENT params passed to
				// addView replace the inflated ones.
				final RelativeLayout goalSingleContainer = (RelativeLayout) inflater_inflate.inflate(R.layout.include_multi_reward_event, rewardContainerMulti, false);

				MultiRewardSingleGoalData goalData = offerData.multiRewardGoalList.get(i);

				// Display the check mark.
				ImageView iv2 = (ImageView) goalSingleContainer.findViewById(R.id.check_mark_icon);
				if (goalData.isGoalAchieved) {
					iv2.setImageResource(R.drawable.icon_check_filled);
				} else {
					iv2.setImageResource(R.drawable.icon_check_unfilled);
				}

				String title = goalData.goalTitle;
				((TextView) goalSingleContainer.findViewById(R.id.event_title)).setText(title);
				// Points are shown with a plus sign, so "25" is displayed as "+25".
				String pts = goalData.goalPointsStr;
				((TextView) goalSingleContainer.findViewById(R.id.event_points)).setText("+" + pts);
				rewardContainerMulti.addView(goalSingleContainer, rlayout);
			}

		} else if (offerData.rewardTypeNum == OfferModel.RewardType.SINGLE) {
			rewardContainerMulti.setVisibility(View.GONE);
			rewardContainerSingle.setVisibility(View.VISIBLE);
			tv = (TextView) rewardContainerSingle.findViewById(R.id.offer_dialog_points);
			tv.setText(offerData.pointsStr + " " + LocStringUtil.getLocString0(R.string.general_points_short, c));
		} else {
			rewardContainerMulti.setVisibility(View.GONE);
			rewardContainerSingle.setVisibility(View.VISIBLE);
		}


		final RelativeLayout scratcherInfoContainer = (RelativeLayout) v.findViewById(R.id.scratcher_info_container);
		// All three scratcher strings must be non-null, or the whole scratcher section is hidden.
		if (offerData.offerScratcherQtyStr == null || offerData.offerScratcherAnimalTypeEnum == null || offerData.popupScratchCardStr == null) {
			scratcherInfoContainer.setVisibility(View.GONE);
		} else {

			ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(offerData.offerScratcherAnimalTypeEnum);

			scratcherInfoContainer.setVisibility(View.VISIBLE);

			// The generic background is colored with the animal's faded color, while the quantity
			// and card id text use its default color.
			Drawable dw = c.getResources().getDrawable(R.drawable.bg_scratcher_generic);
			DrawableUtil.setDrawableColor(c.getResources().getColor(scratcherVisualInfo.fadedColorId), dw);
			scratcherInfoContainer.setBackground(dw);

			ImageView scratcherIv = (ImageView) v.findViewById(R.id.scratcher_icon);
			scratcherIv.setImageResource(scratcherVisualInfo.animalIconId);

			TextView scarcherQty = (TextView) v.findViewById(R.id.scratcher_qty);
			int scratcherTextColor = c.getResources().getColor(scratcherVisualInfo.defaultColorId);
			scarcherQty.setText(offerData.offerScratcherQtyStr);
			scarcherQty.setTextColor(scratcherTextColor);

			{
				TextView scarchCardId = (TextView) v.findViewById(R.id.offer_dialog_scratch_card_id);
				scarchCardId.setText(offerData.popupScratchCardStr);
				scarchCardId.setVisibility(View.VISIBLE);
				scarchCardId.setTextColor(scratcherTextColor);
			}
		}




		TextView requirements = (TextView) v.findViewById(R.id.offer_dialog_requirements);
		// The requirements are always set, from desc parsed as HTML.
		requirements.setText(Html.fromHtml(offerData.desc));


		// Display the multi-reward disclaimer.  If there is no disclaimer, hide it.
		{
			TextView disclaimer = (TextView) v.findViewById(R.id.offer_dialog_multi_reward_disclaimer);
			// Each of the three disclaimers follows the same rule: it is shown as HTML when its
			// string is non-null and hidden otherwise.
			if (offerData.popupDisclaimerMultiReward != null) {
				disclaimer.setVisibility(View.VISIBLE);
				disclaimer.setText(Html.fromHtml(offerData.popupDisclaimerMultiReward));
			} else {
				disclaimer.setVisibility(View.GONE);
			}
		}

		// Display disclaimer if it has it.  If not, hide it.
		{
			TextView disclaimer = (TextView) v.findViewById(R.id.offer_dialog_disclaimer1);
			if (offerData.popupDisclaimer1 != null) {
				disclaimer.setVisibility(View.VISIBLE);
				disclaimer.setText(Html.fromHtml(offerData.popupDisclaimer1));
			} else {
				disclaimer.setVisibility(View.GONE);
			}
		}

		// Display disclaimer if it has it.  If not, hide it.
		{
			TextView disclaimer = (TextView) v.findViewById(R.id.offer_dialog_disclaimer2);
			if (offerData.popupDisclaimer2 != null) {
				disclaimer.setVisibility(View.VISIBLE);
				disclaimer.setText(Html.fromHtml(offerData.popupDisclaimer2));
			} else {
				disclaimer.setVisibility(View.GONE);
			}
		}

		ImageButton cancelBtn = (ImageButton) v.findViewById(R.id.offer_dialog_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioUtil.playDismissDialog(c);
				dialog.dismiss();
			}
		});

		Button button = (Button) v.findViewById(R.id.offer_dialog_install_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioUtil.playDialogConfirm(c);
				// The dialog is dismissed before the listener runs, so the listener never sees the
				// popup still showing.
				dialog.dismiss();
				listener.onClick();
			}
		});

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setView(v);
		dialog.show();

		// The show sound is played after show(), as in the other offer dialogs.
		AudioUtil.playShowDialog(c);
	}
}
