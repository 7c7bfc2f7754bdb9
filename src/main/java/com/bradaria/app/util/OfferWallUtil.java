/*
 * Builds the parts of an offer's overflow menu. One is a click listener that opens the menu for
 * one offer and reports a confirmed removal through IRemoveOfferResponse. The other is an adapter
 * that draws each menu item as an icon beside its text.
 */
package com.bradaria.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bradaria.app.R;
import com.bradaria.app.model.ImageItem;
import com.bradaria.app.model.OfferData;

public class OfferWallUtil
{
    private OfferWallUtil() {
    }

    /**
     * Each call returns a new listener bound to this offer, context and callback; the callback
     * runs only after the user picks remove and then confirms.
     */
    public static View.OnClickListener initTripleDotButton(OfferData offer_entry, Context context,
                                                           IRemoveOfferResponse callback)
    {
        return new TripleDotMenuListener(context, offer_entry, callback);
    }

    // List adapter showing each item's icon and text.
    static ListAdapter createItemAdapter(ImageItem[] mItems, Context context)
    {
        // getView is overridden so each row shows the item's icon resource and text, not just its
        // toString.
        return new ArrayAdapter<ImageItem>(context, R.layout.item_image_list, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ItemViewHolder holder;
                View rowView;
                // A new row is inflated and its two views are looked up once, with the holder
                // stored as the row's tag; recycled rows take the holder from that tag instead of
                // searching again.
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    rowView = inflater.inflate(R.layout.item_image_list, parent, false);
                    holder.iconView = (ImageView) rowView.findViewById(R.id.item_icon);
                    holder.labelView = (TextView) rowView.findViewById(R.id.item_content);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    holder = (ItemViewHolder) rowView.getTag();
                }
                ImageItem item = getItem(position);
                holder.iconView.setImageResource(item.icon);
                holder.labelView.setText(item.text);
                return rowView;
            }

            class ItemViewHolder {
                ImageView iconView;
                TextView labelView;
            }
        };
    }

    /**
     * Receives the offer the user confirmed for removal.
     */
    public interface IRemoveOfferResponse
    {
        void onDeleteOffer(OfferData offer_entry);
    }
}
