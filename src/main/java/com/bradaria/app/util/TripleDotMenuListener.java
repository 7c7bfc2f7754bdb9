/*
 * Opens the overflow menu for one offer when its button is clicked. Each click builds a one-item
 * list holding the localized remove entry and shows it in an AlertDialog through OfferWallUtil's
 * icon adapter. Taps go to RemoveItemClickListener, which reads this object's context, offer and
 * callback fields.
 */
package com.bradaria.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;
import com.bradaria.app.model.ImageItem;
import com.bradaria.app.model.OfferData;

class TripleDotMenuListener implements View.OnClickListener
{
    final Context context;
    final OfferData data;
    final OfferWallUtil.IRemoveOfferResponse response;

    TripleDotMenuListener(Context context, OfferData offer_entry,
                          OfferWallUtil.IRemoveOfferResponse callback)
    {
        this.context = context;
        this.data = offer_entry;
        this.response = callback;
    }

    @Override
    public void onClick(View view)
    {
        ImageItem[] itemArray = new ImageItem[1];
        String label0 = LocStringUtil.getLocString0(R.string.offer_menu_remove_offer, context);
        itemArray[0] = new ImageItem("remove_type", label0, R.drawable.icon_remove_offer);

        // Show the menu items as a list dialog.
        ListAdapter adapter = OfferWallUtil.createItemAdapter(itemArray, context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The same array backs the adapter and the click listener, so the tapped index always maps
        // to the item shown.
        builder.setAdapter(adapter, new RemoveItemClickListener(this, itemArray));
        AlertDialog dialog = builder.show();
        ViewUtil.initCancelOnOutside(dialog);
    }
}
