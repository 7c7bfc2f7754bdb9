/*
 * Lets a ViewPager size itself to its content when its parent gives no exact height. It measures
 * each child at its natural height, keeps the tallest, then measures the pager again with that
 * value as an exact height.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

class InterstitialAdBottomSheetViewPager extends ViewPager {

    /**
     * Zero means not yet measured; once it is above zero it is reused on later passes and never
     * recomputed.
     */
    private int maxChildHeight = 0;

    public InterstitialAdBottomSheetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // Without an exact height, sizes the pager to its tallest child (measured once and cached).
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (maxChildHeight == 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // An unspecified height lets the child report its natural height; with
                    // children 120 and 300 high, the pager ends up exactly 300 high.
                    child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = child.getMeasuredHeight();
                    if (h > maxChildHeight) {
                        maxChildHeight = h;
                    }
                }
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
