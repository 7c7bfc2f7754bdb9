package com.bradaria.app.ui.home;

import android.view.View;

import com.belrolio.model.OfferModel;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.utils_dialog.OfferConfirmDialogUtil;

/**
 * Featured offers skip the confirmation popup and go straight to the server precheck. All other
 * reward types confirm first through OfferSelectCallback.
 */
class OfferClickListener implements View.OnClickListener {

    final HomeAdapter homeAdapter;
    final OfferData offerData;

    OfferClickListener(HomeAdapter homeAdapter, OfferData offerData) {
        this.homeAdapter = homeAdapter;
        this.offerData = offerData;
    }

    @Override
    public void onClick(View v) {
        OfferData offerData = this.offerData;
        if (offerData.rewardTypeNum == OfferModel.RewardType.FEATURED) {
            homeAdapter.precheckOfferClickRequest.startPrecheckOffer(offerData, homeAdapter.activity, HomeAdapter.createOfferClickCallback(offerData, homeAdapter.progressDialog, homeAdapter.activity));
        }
        else { //confirm details page
            OfferConfirmDialogUtil.showOfferSelectPopup(offerData, new OfferSelectCallback(this), homeAdapter.activity);
        }
    }
}
