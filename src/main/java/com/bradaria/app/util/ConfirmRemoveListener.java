/*
 * Receives the confirm click from the remove-offer dialog and passes the chosen offer to the
 * delete callback, reached through the item-click listener and its menu listener.
 */
package com.bradaria.app.util;

import com.bradaria.app.model.OfferData;
import com.bradaria.app.utils_dialog.OfferRemoveDialogUtil;

class ConfirmRemoveListener implements OfferRemoveDialogUtil.IRemoveDialogResponse
{
    final RemoveItemClickListener itemClickListener;

    ConfirmRemoveListener(RemoveItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClickConfirm(OfferData offer_entry)
    {
        itemClickListener.menuListener.response.onDeleteOffer(offer_entry);
    }
}
