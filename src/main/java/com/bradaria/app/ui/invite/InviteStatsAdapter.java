/*
 * Lists referrals for the invite stats screen. Each row shows a photo, username, date and points
 * from a ReferralData. Rows are reused: each inflated row keeps its looked-up views in a
 * ViewHolder stored as the view's tag, so a reused row skips the findViewById calls. Every field
 * is rewritten on each bind, so a reused row shows no stale values.
 */
package com.bradaria.app.ui.invite;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolio.model.ReferralData;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;

import java.util.ArrayList;

public class InviteStatsAdapter extends ArrayAdapter<ReferralData> {
    private Activity activity;
    /**
     * Points to the same list handed to the ArrayAdapter constructor. getView reads rows from it
     * directly by position.
     */
    private ArrayList<ReferralData> referrals;

    public InviteStatsAdapter(Activity activity, ArrayList<ReferralData> referrals) {
        super(activity, R.layout.invite_stats_item, referrals);
        this.activity = activity;
        this.referrals = referrals;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a new holder. Otherwise the holder saved in the reused row's tag is
        // taken back.
        if (convertView == null) {
            v = activity.getLayoutInflater().inflate(R.layout.invite_stats_item, parent, false);

            holder = new ViewHolder();
            holder.photo = v.findViewById(R.id.item_invite_status_photo);
            holder.username = v.findViewById(R.id.item_invite_username);
            holder.date = v.findViewById(R.id.item_invite_date);
            holder.points = v.findViewById(R.id.item_invite_points_value);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position comes from the adapter and indexes the shared list, so the list must not shrink
        // without the adapter being notified.
        ReferralData referralData = referrals.get(position);

        holder.points.setText(referralData.pointsStr);
        holder.date.setText(referralData.dateStr);
        holder.username.setText(referralData.username);
        // icon_profile_default is passed to the loader as the placeholder image. A null URL shows it
        // too and cancels the row's pending load of an earlier photo.
        ImageUtil.displayImage1(referralData.photoUrl, holder.photo, R.drawable.icon_profile_default, activity);

        return v;
    }

    /**
     * Caches the four child views of one row so reused rows avoid repeated lookups.
     */
    static class ViewHolder {
        ImageView photo;
        TextView date;
        TextView username;
        TextView points;
    }

}
