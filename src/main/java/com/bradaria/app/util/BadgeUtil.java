/*
 * Builds a grid of badge cells, four per row, from badge rows stored in the local database, then
 * attaches click handlers and achieved styling. initBadgeLayouts fills the static badgeCells list
 * in row-major order and binds each cell's views. doPostInit later walks the same list, so it must
 * follow initBadgeLayouts on the same page. Both methods look up each badge's general info by its
 * string id. A badge counts as achieved when its achievedDateMsg is non-null, which selects the
 * active icon tint and, in doPostInit, the achieved text colours.
 */
package com.bradaria.app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bradaria.app.R;
import com.bradaria.app.localcache.database.DbBadgeGeneralInfo;
import com.bradaria.app.localcache.database.DbBadgeRowDisplayInfo;
import com.bradaria.app.model.BadgeGeneralInfo;
import com.bradaria.app.model.BadgeRowDisplayInfo;
import com.bradaria.app.ui.activity.BadgeDetailActivity;

import java.util.ArrayList;

public class BadgeUtil {

    public static final int COLUMN_COUNT = 4;
    /**
     * Shared between initBadgeLayouts, which replaces it, and doPostInit, which reads it. It holds
     * rows times COLUMN_COUNT cells, indexed by cellIndex.
     */
    private static ArrayList<BadgeCell> badgeCells;

    /**
     * Pairs a badge id with the views found for it, so doPostInit can restyle and wire the cell
     * without searching the layout again.
     */
    private static class BadgeCell {

        public final String badgeStrId;
        public RelativeLayout container;
        public ImageView icon;
        public TextView titleView;
        public TextView pointsView;

        public BadgeCell(String badgeStrId) {
            this.badgeStrId = badgeStrId;
        }
    }

    private BadgeUtil() {
    }

    /**
     * Creates one cell for each column of every row, in the same row-major order that cellIndex
     * computes. Three rows give twelve cells, with row 1 column 2 at index 6. The cells' views are
     * filled in later.
     */
    private static ArrayList<BadgeCell> createBadgeCells(ArrayList<BadgeRowDisplayInfo> badgeRows) {
        ArrayList<BadgeCell> tempList = new ArrayList<>();

        for (int i = 0; i < badgeRows.size(); i++) {
            final BadgeRowDisplayInfo rowInfo = badgeRows.get(i);

            for (int j = 0; j < BadgeUtil.COLUMN_COUNT; j++) {
                final String badgeStrId = rowInfo.getBadgeStrId(j);
                BadgeCell newCell = new BadgeCell(badgeStrId);
                tempList.add(newCell);
            }
        }

        return tempList;
    }

    /**
     * The listener acts only on completed loads: it tints the ImageView's current drawable with
     * the given colour and sets it back. Failed or cancelled loads leave the view untouched.
     */
    private static ImageLoadingListener createTintListener(final int tintColor, final Activity activity) {
        return new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                if (imageUri != null) {
                    // The view passed back is the one given to displayImage2, and
                    // initImageIconView always supplies an ImageView.
                    ImageView imageView = (ImageView) view;
                    Drawable mutatedDrawable = imageView.getDrawable();
                    DrawableUtil.tintDrawableColor(tintColor, mutatedDrawable);
                    imageView.setImageDrawable(mutatedDrawable);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    /**
     * Reuses the row already at rowIndex when the container has one, since getChildAt returns null
     * past the last child. Only in that case does it inflate and append a new four-column row, so
     * a repeated initBadgeLayouts rebinds the existing rows instead of adding more.
     */
    private static LinearLayout getOrCreateRow(int rowIndex, LinearLayout allBadgesContainer, LayoutInflater inflater) {
        LinearLayout rowLayout = (LinearLayout) allBadgesContainer.getChildAt(rowIndex);

        if (rowLayout == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayout = (LinearLayout) inflater.inflate(R.layout.include_badge_row_four_columns, allBadgesContainer, false);
            allBadgesContainer.addView(rowLayout, params);
        }

        return rowLayout;
    }

    /**
     * Each click plays the list-click sound and opens the detail screen for that cell's badge id.
     * Achieved badges are re-read from the database and get the active tint, a black title and the
     * points colour, while unachieved cells keep what initBadgeLayouts set.
     */
    public static void doPostInit(final Activity activity) {

        for (int i = 0; i < badgeCells.size(); i++) {
            final BadgeCell current = badgeCells.get(i);
            final String badgeStrId = current.badgeStrId;
            current.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtil.playClickListItem(activity);
                    BadgeDetailActivity.startDetailActivity(activity, badgeStrId);
                }
            });

            final BadgeGeneralInfo badgeInfo = DbBadgeGeneralInfo.getSpecificEntry(badgeStrId, activity);
            final boolean hasAchieved = (badgeInfo.achievedDateMsg != null);
            if (hasAchieved) {
                initImageIconView(current.icon, badgeInfo.iconURL, hasAchieved, activity);
                current.titleView.setTextColor(activity.getResources().getColor(R.color.black));
                current.pointsView.setTextColor(activity.getResources().getColor(R.color.text_karmapoints));
                current.pointsView.setText(badgeInfo.pointsDisplay);
            }

        }

    }

    /**
     * A null title hides the row's whole title area. Otherwise the title and subtitle are both
     * shown, and the subtitle is set even when it is null.
     */
    private static void bindRowTitles(LinearLayout rowTitleContainer, String titleMessage, String subtitleMessage, Activity activity) {

        if (titleMessage == null) {
            rowTitleContainer.setVisibility(View.GONE);
        } else {
            rowTitleContainer.setVisibility(View.VISIBLE);
            TextView titleTextView = (TextView) rowTitleContainer.findViewById(R.id.badge_row_title);
            titleTextView.setText(titleMessage);
            TextView subtitleTextView = (TextView) rowTitleContainer.findViewById(R.id.badge_row_subtitle);
            subtitleTextView.setText(subtitleMessage);
        }

    }

    /**
     * Each row's views are bound into the cell at cellIndex(i, j), which matches the order
     * createBadgeCells produced from the same badgeRows list.
     */
    public static void initBadgeLayouts(View pageTopView, final Activity activity, LayoutInflater inflater) {
        LinearLayout allBadgesContainer = (LinearLayout) pageTopView.findViewById(R.id.all_badges_container);

        ArrayList<BadgeRowDisplayInfo> badgeRows = DbBadgeRowDisplayInfo.getAllRows();
        badgeCells = createBadgeCells(badgeRows);

        for (int i = 0; i < badgeRows.size(); i++) {
            final BadgeRowDisplayInfo rowInfo = badgeRows.get(i);
            LinearLayout rowLayout = getOrCreateRow(i, allBadgesContainer, inflater);

            final LinearLayout rowTitleContainer = (LinearLayout) rowLayout.findViewById(R.id.row_title_container);
            bindRowTitles(rowTitleContainer, rowInfo.titleMsg, rowInfo.subtitleMsg, activity);

            for (int j = 0; j < BadgeUtil.COLUMN_COUNT; j++) {
                final String badgeStrId = rowInfo.getBadgeStrId(j);
                // Column views are found by resource name, badge_col_0 through badge_col_3, using
                // LibUtil.
                final String columnId = "badge_col_" + String.valueOf(j);
                final RelativeLayout singleBadgeLayout = (RelativeLayout) LibUtil.getViewByString(columnId, rowLayout, activity);

                final BadgeGeneralInfo badgeInfo = DbBadgeGeneralInfo.getSpecificEntry(badgeStrId, activity);
                final boolean hasAchieved = (badgeInfo.achievedDateMsg != null);

                final int totalIndex = cellIndex(i, j);
                final BadgeCell currentCell = BadgeUtil.badgeCells.get(totalIndex);

                currentCell.container = (RelativeLayout) singleBadgeLayout.findViewById(R.id.container_sub);
                currentCell.icon = (ImageView) singleBadgeLayout.findViewById(R.id.single_badge_icon);
                initImageIconView(currentCell.icon, badgeInfo.iconURL, hasAchieved, activity);
                currentCell.titleView = (TextView) singleBadgeLayout.findViewById(R.id.title);
                currentCell.titleView.setText(badgeInfo.titleStr);
                currentCell.pointsView = (TextView) singleBadgeLayout.findViewById(R.id.point);
                currentCell.pointsView.setText(badgeInfo.pointsDisplay);
            }

        }

    }

    /**
     * Picks the active or inactive tint from hasAchieved, then loads iconURL through
     * ImageUtil.displayImage2 with badge_default, and tints the icon once loading completes.
     */
    public static void initImageIconView(ImageView iconView, final String iconURL, boolean hasAchieved, Activity activity) {

        int tintColor;
        if (hasAchieved) {
            tintColor = activity.getResources().getColor(R.color.badge_icon_active);
        } else {
            tintColor = activity.getResources().getColor(R.color.badge_icon_inactive);
        }

        ImageLoadingListener tintListener = BadgeUtil.createTintListener(tintColor, activity);
        ImageUtil.displayImage2(iconURL, iconView, R.drawable.badge_default, tintListener, activity);
    }

    /**
     * Row-major flat index: row 2, column 1 gives 2 * 4 + 1 = 9.
     */
    private static int cellIndex(int rowIndex, int colIndex) {
        return (rowIndex * COLUMN_COUNT) + colIndex;
    }

}
