/*
 * Runs the server offer precheck once the user confirms the offer popup, reaching the adapter's
 * shared request, activity and progress dialog through the OfferClickListener that opened it.
 */
package com.bradaria.app.ui.home;

import com.bradaria.app.utils_dialog.OfferConfirmDialogUtil;

class OfferSelectCallback implements OfferConfirmDialogUtil.IOfferWallResponse {

    final OfferClickListener offerClickListener;

    OfferSelectCallback(OfferClickListener offerClickListener) {
        this.offerClickListener = offerClickListener;
    }
    @Override
    public void onClick() {
        offerClickListener.homeAdapter.precheckOfferClickRequest.startPrecheckOffer(offerClickListener.offerData, offerClickListener.homeAdapter.activity, HomeAdapter.createOfferClickCallback(offerClickListener.offerData, offerClickListener.homeAdapter.progressDialog, offerClickListener.homeAdapter.activity));
    }
}
