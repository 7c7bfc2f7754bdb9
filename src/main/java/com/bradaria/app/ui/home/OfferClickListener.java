package com.bradaria.app.ui.home;

import android.content.Context;
import android.view.View;

import com.belrolio.model.OfferModel;
import com.bradaria.app.model.InProgressOfferData;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.utils_dialog.InProgOfferConfirmDialogUtil;
import com.bradaria.app.utils_dialog.OfferConfirmDialogUtil;

/**
 * Featured offers skip the confirmation popup and go straight to the server precheck. All other
 * reward types confirm first through OfferSelectCallback.
 * An in-progress row tap only opens a confirmation dialog. The action itself runs in ConfirmResponse.
 */
class OfferClickListener implements View.OnClickListener {

    final HomeAdapter homeAdapter;
    final OfferData offerData;
    final InProgressOfferData data;
    final Context context;

    OfferClickListener(HomeAdapter homeAdapter, OfferData offerData) {
        this.homeAdapter = homeAdapter;
        this.offerData = offerData;
        this.data = null;
        this.context = null;
    }

    OfferClickListener(InProgressOfferData offer, Context context) {
        this.homeAdapter = null;
        this.offerData = null;
        this.data = offer;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (data != null) {
            InProgOfferConfirmDialogUtil.showInProgOfferConfirm(data, new ConfirmResponse(this), context);
            return;
        }
        OfferData offerData = this.offerData;
        if (offerData.rewardTypeNum == OfferModel.RewardType.FEATURED) {
            homeAdapter.precheckOfferClickRequest.startPrecheckOffer(offerData, homeAdapter.activity, HomeAdapter.createOfferClickCallback(offerData, homeAdapter.progressDialog, homeAdapter.activity));
        }
        else { //confirm details page
            OfferConfirmDialogUtil.showOfferSelectPopup(offerData, new OfferSelectCallback(this), homeAdapter.activity);
        }
    }
}
