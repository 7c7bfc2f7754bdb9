/*
 * Binds each earning-history entry to a recycled list row. getView inflates item_earning_history
 * once for each new row, caches its five child views in a ViewHolder stored as the row's tag, and
 * on every call fills the holder from the entry at that position. The optional points and
 * description fields are hidden when null, and the icon is loaded through ImageUtil.
 */
package com.bradaria.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.model.EarningHistoryEntryData;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;

import java.util.ArrayList;

public class EarningHistoryAdapter extends ArrayAdapter<EarningHistoryEntryData> {

	/**
	 * Must be an Activity, because getView casts it to get the layout inflater; any other Context
	 * makes that cast fail.
	 */
	Context context;
	ArrayList<EarningHistoryEntryData> entries = null;

	public EarningHistoryAdapter(Context context,ArrayList<EarningHistoryEntryData> entries) {
		super(context,R.layout.item_earning_history, entries);
		this.context = context;
		this.entries = entries;
	}


	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = ((Activity)context).getLayoutInflater().inflate(R.layout.item_earning_history, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.item_point_feed_icon);
			viewHolder.title = (TextView) view.findViewById(R.id.item_point_feed_title);
			viewHolder.subtitle = (TextView) view.findViewById(R.id.item_point_feed_subtitle);
			viewHolder.value = (TextView) view.findViewById(R.id.item_point_feed_value);
			viewHolder.date = (TextView) view.findViewById(R.id.item_point_feed_date);
			view.setTag(viewHolder);
		} else {
			// view already defined, retrieve view holder
			viewHolder = (ViewHolder) view.getTag();
		}

		EarningHistoryEntryData entry = entries.get(position);

		String value = entry.pointsStr;
		int valueTextColorHex = entry.pointsColorHex;
		if(value!=null) {
			// Recycled rows may arrive hidden by an earlier null entry, so visibility is reset
			// here before the text and color are set. INVISIBLE rather than GONE keeps every row
			// the same size.
			viewHolder.value.setVisibility(View.VISIBLE);
			viewHolder.value.setText(entry.pointsStr);
			viewHolder.value.setTextColor(valueTextColorHex);
		} else {
			viewHolder.value.setVisibility(View.INVISIBLE);
		}

		viewHolder.title.setText(entry.title);

		String subTitle = entry.desc;
		if (subTitle != null) {
			viewHolder.subtitle.setVisibility(View.VISIBLE);
			viewHolder.subtitle.setText(entry.desc);
		} else {
			viewHolder.subtitle.setVisibility(View.INVISIBLE);
		}

		ImageUtil.displayImage1(entry.feedIconURL, viewHolder.icon,R.drawable.icon_default, context);
		viewHolder.date.setText(entry.dateTxt);

		return view;
	}


	static class ViewHolder {
	    ImageView icon;
	    TextView title;
	    TextView subtitle;
	    TextView value;
	    TextView date;
	}

}
