/*
 * Pages through a list of image URLs, one fragment per URL. getItem builds a new SlideFragment and
 * hands it its URL through the arguments bundle under current_image, because the fragment class is
 * static and gets no constructor data. The display options and click listener reach the fragments
 * through static fields, which each adapter constructor overwrites. Every slide, including ones
 * recreated from saved state, therefore uses the values of the most recently constructed adapter.
 */
package com.bradaria.app.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradaria.app.R;
import com.bradaria.app.sdk.CrashUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ScreenShotFragmentAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> imageUrls;
    // Held by the adapter so the weakly referenced listener below lives as long as the adapter.
    private View.OnClickListener clickListener;
    /**
     * Weak so that this static field alone does not keep the listener alive; the instance field
     * above supplies the strong reference.
     */
    private static WeakReference<View.OnClickListener> clickListenerRef;
    private static DisplayImageOptions displayOptions;

    public ScreenShotFragmentAdapter(FragmentManager fm, View.OnClickListener clickListener, ArrayList<String> imageUrls, DisplayImageOptions displayOptions) {
        super(fm);
        this.imageUrls = imageUrls;
        this.clickListener = clickListener;
        ScreenShotFragmentAdapter.clickListenerRef = new WeakReference<>(clickListener);
        ScreenShotFragmentAdapter.displayOptions = displayOptions;
    }


    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("current_image", imageUrls.get(position));
        Fragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public static class SlideFragment extends Fragment{

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View fragmentView = inflater.inflate(R.layout.fragment_nonincent_slide, container, false);


            ImageView imageView = (ImageView) fragmentView.findViewById(R.id.nonincent_slide);

            String imageUrl = this.getArguments().getString("current_image");

            // Any exception while loading the image or wiring the click is logged and replaced by
            // the default black creative image, so the slide still shows something.
            try{
                ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
                // The reference may be unset or already cleared, in which case the image gets no
                // click handler.
                View.OnClickListener clickListener = clickListenerRef != null ? clickListenerRef.get() : null;
                if(clickListener != null)
                    imageView.setOnClickListener(clickListener);
            }
            catch (Exception e){
                CrashUtil.log(e);
                imageView.setImageResource(R.drawable.icon_default_black_creative);
            }

            return fragmentView;
        }
    }
}
