/*
 * Builds an image slider: a ViewPager filled by ScreenShotFragmentAdapter, plus a row of dot
 * indicators that track the selected page. initSliderContainer inflates the pager into a parent
 * container. initDotsContainer makes sure the dot row has enough dot views. initPageChangeListener
 * returns a listener that calls selectPageDot on each page change. The listener is only returned,
 * not attached, so the caller must register it on the pager.
 */
package com.bradaria.app.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bradaria.app.R;
import com.bradaria.app.ui.adapter.ScreenShotFragmentAdapter;

import java.util.ArrayList;

public class SliderUtil
{
    public static LinearLayout initDotsContainer(final int dotsLayoutId,
                                                 final int dotsCount,
                                                 final Activity activity)
    {
        final LinearLayout dotsLayout = activity.findViewById(dotsLayoutId);

        // Only missing positions are filled, so a repeat call with the same count adds nothing; a
        // larger count adds the difference, and a smaller count leaves extra dots in place.
        for (int i = 0; i < dotsCount; i++)
        {
            if (dotsLayout.getChildAt(i) == null)
            {
                // Inflated with attachToRoot false so that it gets layout params from dotsLayout,
                // then added explicitly, which keeps the view from being attached twice.
                dotsLayout.addView((LinearLayout) activity.getLayoutInflater().inflate(R.layout.include_dot_object,
                                                                                       dotsLayout,
                                                                                       false));
            }
        }

        return dotsLayout;
    }

    public static ViewPager.OnPageChangeListener initPageChangeListener(final LinearLayout dotsLayout)
    {
        // SimpleOnPageChangeListener lets only onPageSelected be overridden; the zero-based page
        // position is used directly as the dot index.
        return new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int position)
            {
                selectPageDot(position, dotsLayout);
            }
        };
    }

    public static void initSliderContainer(final LinearLayout parentContainer,
                                           final ArrayList<String> imagePaths,
                                           final DisplayImageOptions options,
                                           final View.OnClickListener sliderViewClickListener,
                                           final int sliderLayoutType,
                                           final AppCompatActivity activity)
    {
        // A null list adds nothing to parentContainer; an empty list still builds a pager that has
        // no pages.
        if (imagePaths == null)
        {
            return;
        }

        final TableLayout.LayoutParams layoutParamsPager = new TableLayout.LayoutParams();
        // Type 1 gives a fixed height; any other value lets the pager fill the remaining vertical
        // space through height 0 and weight 1. getDimension returns pixels as a float and the cast
        // drops the fraction, e.g. 180.75 becomes 180.
        if (sliderLayoutType == 1)
        {
            layoutParamsPager.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParamsPager.height =
                    (int) activity.getResources().getDimension(R.dimen.featured_video_container_height);
        }
        else
        {
            layoutParamsPager.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParamsPager.height = 0;
            layoutParamsPager.weight = 1;
        }

        // Inflated unattached and added to parentContainer only at the end, after the pager's size
        // and adapter are set.
        LinearLayout sliderView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.include_slider_plain,
                                                                                      parentContainer,
                                                                                      false);
        final ViewPager pager = sliderView.findViewById(R.id.offer_dialog_pager);
        pager.setLayoutParams(layoutParamsPager);

        pager.setAdapter(new ScreenShotFragmentAdapter(activity.getSupportFragmentManager(),
                                                       sliderViewClickListener,
                                                       imagePaths,
                                                       options));

        parentContainer.addView(sliderView);
    }

    public static void selectPageDot(final int imagePos,
                                     final LinearLayout dotsLayout)
    {
        // Exactly one dot shows its on view when imagePos is in range; an out-of-range imagePos
        // turns every dot off.
        for (int i = 0; i < dotsLayout.getChildCount(); i++)
        {
            LinearLayout dot = (LinearLayout) dotsLayout.getChildAt(i);
            if (i == imagePos)
            {
                dot.findViewById(R.id.dot_on).setVisibility(View.VISIBLE);
                dot.findViewById(R.id.dot_off).setVisibility(View.INVISIBLE);
            }
            else
            {
                dot.findViewById(R.id.dot_on).setVisibility(View.INVISIBLE);
                dot.findViewById(R.id.dot_off).setVisibility(View.VISIBLE);
            }
        }
    }
}
