package com.bradaria.app.util;

import com.bradaria.app.model.OfferData;
import com.bradaria.app.utils_dialog.OfferRemoveDialogUtil;

class ConfirmRemoveListener implements OfferRemoveDialogUtil.IRemoveDialogResponse
{
    final RemoveItemClickListener outer;

    ConfirmRemoveListener(RemoveItemClickListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void onClickConfirm(OfferData offer_entry)
    {
        // Passes the confirmed offer to the callback given to initTripleDotButton.
        outer.outer.response.onDeleteOffer(offer_entry);
    }
}
