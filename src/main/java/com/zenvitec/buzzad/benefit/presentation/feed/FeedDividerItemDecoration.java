/*
 * Draws a colored horizontal line under each visible feed row of a RecyclerView. On each draw pass
 * it works out the color and left and right edges once, then walks the layout manager's children
 * and skips rows that are hidden, have zero height, have a view type that FeedListItem treats as a
 * UI type, or are followed by a visible row of such a type. All lines share one ColorDrawable that
 * is recolored and moved before each draw.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;

import org.jetbrains.annotations.NotNull;

public class FeedDividerItemDecoration extends RecyclerView.ItemDecoration {

    @NonNull
    private final FeedConfig config;
    /**
     * One drawable reused for every line; onDraw sets its color and bounds before each draw call,
     * so no bounds carry over from the row before.
     */
    private final ColorDrawable dividerDrawable;
    @NonNull
    private final LinearLayoutManager layoutManager;

    public FeedDividerItemDecoration(@NonNull FeedConfig config, @NonNull LinearLayoutManager layoutManager) {
        this.config = config;
        this.layoutManager = layoutManager;

        dividerDrawable = new ColorDrawable();
    }

    @ColorInt
    private int resolveSeparatorColor(Context context, FeedConfig config) {
        // A color set directly on the config wins over the resource ID; the resource is looked up
        // only when no direct color is set.
        if (config.getSeparatorColor() != null) {
            return config.getSeparatorColor();
        }
        return ContextCompat.getColor(context, config.getSeparatorColorResId());
    }

    @Nullable
    private View findNextVisibleView(ViewGroup parent, int curIndex) {
        int nextIndex = curIndex + 1;
        while (nextIndex < parent.getChildCount()) {
            View nextView = parent.getChildAt(nextIndex);
            if (nextView.getVisibility() == View.VISIBLE) {
                return nextView;
            }
            nextIndex++;
        }
        return null;
    }

    @Override
    public void onDraw(@NotNull Canvas canvas, RecyclerView parent, @NotNull RecyclerView.State state) {
        int dividerColor = resolveSeparatorColor(parent.getContext(), config);
        dividerDrawable.setColor(dividerColor);

        // Example: padding 16 on both sides, margin 8, width 400 gives left 24 and right 376.
        int left = parent.getPaddingLeft() + config.getSeparatorHorizontalMargin();
        int right = parent.getWidth() - parent.getPaddingRight() - config.getSeparatorHorizontalMargin();

        int childCount = layoutManager.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int itemViewType = layoutManager.getItemViewType(child);
            // Skipping here means no line is drawn directly above a visible row of a UI view type.
            View nextVisibleView = findNextVisibleView(parent, i);
            if (nextVisibleView != null && FeedListItem.isUiViewType(layoutManager.getItemViewType(nextVisibleView))) {
                continue;
            }
            if (FeedListItem.isUiViewType(itemViewType)) {
                continue;
            }

            if (child.getVisibility() != View.VISIBLE || child.getMeasuredHeight() == 0) {
                continue;
            }
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 300, bottom margin 4, separator height 2 gives a line from 304
            // to 306. This class reserves no offset, and onDraw paints beneath the item views, so
            // a row lying over that strip covers it.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + config.getSeparatorHeight();
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
    }

}
