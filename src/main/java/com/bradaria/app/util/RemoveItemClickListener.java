/*
 * Handles a tap on a row of the offer menu dialog. It closes the menu, looks up the tapped item by
 * its index, and for a "remove_type" item opens the removal confirmation, whose listener reaches
 * the offer and callback through menuListener.
 */
package com.bradaria.app.util;

import android.content.DialogInterface;

import com.bradaria.app.model.ImageItem;
import com.bradaria.app.utils_dialog.OfferRemoveDialogUtil;

class RemoveItemClickListener implements DialogInterface.OnClickListener
{
    final TripleDotMenuListener menuListener;
    final ImageItem[] items;

    RemoveItemClickListener(TripleDotMenuListener menuListener, ImageItem[] items)
    {
        this.menuListener = menuListener;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        ImageItem item = items[which];
        // "share_type" and any other entry type close the menu and do nothing else.
        if (!item.entryType.equals("share_type")) {
            if (item.entryType.equals("remove_type")) {
                OfferRemoveDialogUtil.showConfirmRemoveOfferDialog(menuListener.data, menuListener.context,
                        new ConfirmRemoveListener(this));
            }
        }
    }
}
