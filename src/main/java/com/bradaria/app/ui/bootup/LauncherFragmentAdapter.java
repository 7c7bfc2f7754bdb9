/*
 * Supplies the pages of a launch slideshow: for each position it builds a SlideFragment whose
 * arguments carry an image id, a text id and one shared longest-text id, and the fragment reads
 * those arguments back to fill its views. The adapter reads its lists on every getItem call, so
 * their sizes must stay consistent with getCount.
 */
package com.bradaria.app.ui.bootup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bradaria.app.R;
import com.bradaria.app.sdk.CrashUtil;

import java.util.ArrayList;

public class LauncherFragmentAdapter extends FragmentStatePagerAdapter
{
        /**
         * textIds must hold at least as many entries as imageIds, and maxTextIndex must be a valid
         * index into textIds; otherwise getItem throws IndexOutOfBoundsException for some
         * position.
         */
        private ArrayList<Integer> imageIds, textIds;
        private int maxTextIndex;

        /**
         * imageIds holds drawable ids and textIds string ids, paired by position.
         * maxTextIndex picks the string that every slide receives as its longest text.
         */
        public LauncherFragmentAdapter(FragmentManager fm, ArrayList<Integer> imageIds, ArrayList<Integer> textIds, int maxTextIndex)
        {
                super(fm);
                this.imageIds     = imageIds;
                this.textIds      = textIds;
                this.maxTextIndex = maxTextIndex;
        }

        @Override
        public int getCount()
        {
                // Only imageIds sets the page count, so extra entries in textIds are never shown.
                return imageIds.size();
        }

        @Override
        public Fragment getItem(int argPos)
        {
                Fragment fragment;
                // Passing the ids as fragment arguments rather than fields lets a fragment the
                // pager recreates from saved state rebuild the same slide.
                Bundle bundle = new Bundle();
                bundle.putInt("current_image",imageIds.get(argPos));
                bundle.putInt("current_text",textIds.get(argPos));
                bundle.putInt("max_text_id",textIds.get(maxTextIndex));
                fragment = new SlideFragment();
                fragment.setArguments(bundle);

                return fragment;
        }

        /**
         * It is static and public with the implicit no-argument constructor so the fragment
         * framework can re-instantiate it.
         */
        public static class SlideFragment extends Fragment
        {
                @Override
                public View onCreateView(LayoutInflater argInflater, ViewGroup container, Bundle savedInstanceState)
                {
                        View view = argInflater.inflate(R.layout.bootup_launch_slide_fragment,container,false);
                        ImageView imageView    = view.findViewById(R.id.slide_static);
                        TextView textView   = view.findViewById(R.id.launch_text),
                                        dummyTextView = view.findViewById(R.id.dummy_invisible_longest_text);

                        Bundle args = getArguments();
                        int imageId = args.getInt("current_image"),
                                        textId = args.getInt("current_text"),
                                        longestTextId = args.getInt("max_text_id");

                        // If any of these calls throws, for example setText with an id that does
                        // not resolve to a string, the exception is logged and the slide falls
                        // back to a default image and empty text; dummyTextView keeps whatever it
                        // already held.
                        try
                        {
                                imageView.setImageResource(imageId);
                                textView.setText(textId);
                                dummyTextView.setText(longestTextId);
                        }
                        catch(Exception e)
                        {
                                CrashUtil.log(e);
                                imageView.setImageResource(R.drawable.offer_landscape_img_default);
                                textView.setText("");
                        }

                        return view;
                }
        }
} // end class
