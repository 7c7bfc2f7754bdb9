/*
 * Sets up the launch slider: a view pager of four image-and-text slides with a matching row of
 * page dots. initViewPager takes the dot count from the image list and gives the pager a default
 * height from resources. It then hands the adapter both resource lists plus the index of the
 * longest slide text.
 */
package com.bradaria.app.util;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bradaria.app.R;
import com.bradaria.app.ui.bootup.LauncherFragmentAdapter;
import com.bradaria.app.widget.CustomViewPager;

import java.util.ArrayList;

public class LaunchUtil {

    private LaunchUtil() {
    }

    /**
     * Returns the index of the longest TEXT from the
     * list of android resource IDs to TEXT.
     *
     * @return 0-based index of the longest TEXT resource ID passed on input, -1
     * if no such TEXT exists.
     */
    private static int findLongestTextIndex(final ArrayList<Integer> stringResourceIds, final Activity activity) {
        // The strict greater-than keeps the earliest of equal lengths, so lengths 12, 30, 30, 8
        // give index 1. An empty list or all-empty texts give -1.
        int longestLength = 0;
        int longestTextIndex = -1;

        for (int i = 0; i < stringResourceIds.size(); i++) {
            final CharSequence seq = activity.getResources().getText(stringResourceIds.get(i));
            if (seq.length() > longestLength) {
                longestLength = seq.length();
                longestTextIndex = i;
            }
        }

        return longestTextIndex;
    }

    /**
     * initViewPager takes the dot count from this list's size, which is four entries.
     */
    private static ArrayList<Integer> getImageResIds() {
        final ArrayList<Integer> imageResIds = new ArrayList<>();
        imageResIds.add(R.drawable.launch_img1);
        imageResIds.add(R.drawable.launch_img2);
        imageResIds.add(R.drawable.launch_img3);
        imageResIds.add(R.drawable.launch_img4);
        return imageResIds;
    }

    private static ArrayList<Integer> getTextResIds() {
        final ArrayList<Integer> textResIds = new ArrayList<>();
        textResIds.add(R.string.launch_slide1_text);
        textResIds.add(R.string.launch_slide2_text);
        textResIds.add(R.string.launch_slide3_text);
        textResIds.add(R.string.launch_slide4_text);
        return textResIds;
    }

    private static LauncherFragmentAdapter createPagerAdapter(AppCompatActivity activity) {
        final ArrayList<Integer> textResIds = getTextResIds();
        final ArrayList<Integer> imageResIds = getImageResIds();
        // The longest text is measured in the current resources' language, so the index can differ
        // between locales.
        final int longestTextIndex = LaunchUtil.findLongestTextIndex(textResIds, activity);
        return new LauncherFragmentAdapter(activity.getSupportFragmentManager(), imageResIds, textResIds, longestTextIndex);
    }

    public static void initViewPager(AppCompatActivity activity) {
        LinearLayout dotsLayout = SliderUtil.initDotsContainer(R.id.dots_container, LaunchUtil.getImageResIds().size(), activity);

        final int heightPx = (int) activity.getResources().getDimension(R.dimen.launch_img_height);

        CustomViewPager viewPager = (CustomViewPager) activity.findViewById(R.id.launcher_pager);
        viewPager.setDefaultHeight(heightPx);
        LauncherFragmentAdapter adapter = LaunchUtil.createPagerAdapter(activity);
        viewPager.setAdapter(adapter);
        // SliderUtil's listener is tied to the dots layout, and selectPageDot below marks dot 0 to
        // match the pager's starting page.
        viewPager.addOnPageChangeListener(SliderUtil.initPageChangeListener(dotsLayout));

        final int defaultIndex = 0;
        SliderUtil.selectPageDot(defaultIndex, dotsLayout);
    }

}
