// Stand-in for the ad SDK's media view (part of the SDK not shipped in this tree): holds the ad's
// creative in an image view, showing the creative's image (the stand-in ads' art ships as assets).
// It fetches nothing from the network and plays no video.
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.buzzvideo.VideoEventListener;

public class MediaView extends FrameLayout {
    private final ImageView imageView;
    private Creative creative;
    private VideoEventListener videoEventListener;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCreative(@Nullable Creative creative) {
        this.creative = creative;
        imageView.setContentDescription(creative == null ? null : creative.getTitle());
        imageView.setImageDrawable(null);
        new BuzzImageLoader(getContext()).displayImage(creative == null ? null : creative.getImageUrl(), imageView);
    }

    @Nullable
    public Creative getCreative() {
        return creative;
    }

    public void setVideoEventListener(@Nullable VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }
}
