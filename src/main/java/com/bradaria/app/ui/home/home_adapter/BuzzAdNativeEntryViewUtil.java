/*
 * Binds a BuzzAd native ad into a home-list entry. The reward badge is shown or hidden from the
 * ad's reward amount, reward status and participation. The media, title, icon and description are
 * filled in, the views are handed to the NativeAdView before setNativeAd registers the ad, and
 * then an event listener is added. Of the listener's events, a click removes the ad from the local
 * DbHome store, participation is passed on to the caller's IBuzzNativeResponse, and the other
 * events only log.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.model.BuzzAdData;
import com.bradaria.app.sdk.BuzzAdNativeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     Class responsible for showing BuzzAd native entry items.
 * </p>
 */
public class BuzzAdNativeEntryViewUtil {

    private static final String TAG = BuzzAdNativeEntryViewUtil.class.getSimpleName();

    /**
     * Creates a new SDK event listener on each bind, wrapping the caller's response object.
     */
    private static NativeAdView.OnNativeAdEventListener createNativeAdListener(final IBuzzNativeResponse listener){
        NativeAdView.OnNativeAdEventListener eventListener = new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onRewardRequested(@NonNull final NativeAdView nativeAdView,
                                          @NonNull final NativeAd nativeAd) {
                Log.d(TAG, "onRewardRequested");
            }

            @Override
            public void onRewarded(@NonNull final NativeAdView nativeAdView,
                                   @NonNull final NativeAd nativeAd,
                                   @Nullable final RewardResult rewardResult) {
                Log.d(TAG, "onRewarded " + rewardResult);
            }

            @Override
            public void onImpressed(@NonNull final NativeAdView nativeAdView,
                                    @NonNull final NativeAd nativeAd) {
                Log.d(TAG, "onImpressed");
            }

            @Override
            public void onClicked(@NonNull final NativeAdView nativeAdView,
                                  @NonNull final NativeAd nativeAd) {
                // A click deletes the cached record of this ad through DbHome before logging.
                DbHome.deleteSingleBuzzAd(nativeAd);
                Log.d(TAG, "onClicked");
            }

            @Override
            public void onParticipated(@NonNull final NativeAdView nativeAdView,
                                       @NonNull final NativeAd nativeAd) {
                Log.d(TAG, "onParticipated " + nativeAd.isParticipated());
                // The caller's listener must not be null; it is called on every participation
                // event.
                listener.onParticipated();
            }
        };
        return eventListener;
    }


    /**
     * adEntry.nativeAd and its Ad must not be null, because both are read without checks.
     */
    public static void initBuzzAdView(RelativeLayout entryLayout, BuzzAdData adEntry, IBuzzNativeResponse listener, Context context){
        NativeAdView nativeAdView = entryLayout.findViewById(R.id.native_ad_view);
        NativeAd nativeAd = adEntry.nativeAd;
        com.zenvitec.buzzad.benefit.core.models.Ad ad = nativeAd.getAd();

        RelativeLayout ctaLayout = nativeAdView.findViewById(R.id.buzz_custom_cta_view);
        RelativeLayout rewardLayout = nativeAdView.findViewById(R.id.buzzad_points_container);
        // The badge shows only when the reward is above 0, has not been received and the user has
        // not taken part; for example a reward of 30 shows "30". The custom CTA is hidden in every
        // branch.
        if(ad.getReward() > 0){
            if(ad.getRewardStatus() == Ad.RewardStatus.RECEIVED || nativeAd.isParticipated()){
                ctaLayout.setVisibility(View.GONE);
                rewardLayout.setVisibility(View.GONE);
            }
            else {
                rewardLayout.setVisibility(View.VISIBLE);
                TextView pointsView = nativeAdView.findViewById(R.id.buzzad_points);
                pointsView.setText(String.valueOf(ad.getReward()));
                ctaLayout.setVisibility(View.GONE);
            }
        }
        else {
            ctaLayout.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.GONE);
        }


        // Set MediaView (Image or Video)
        MediaView mediaView = nativeAdView.findViewById(R.id.buzz_media_view);
        mediaView.setCreative(ad.getCreative());
        // The video event listener comes from BuzzAdNativeUtil, so this code does not handle the
        // video callbacks itself.
        mediaView.setVideoEventListener(BuzzAdNativeUtil.initVideoEventListener());

        // Set Title
        TextView titleView = nativeAdView.findViewById(R.id.buzz_text_title);
        titleView.setText(ad.getTitle());

        // Set Icon
        ImageView iconView = nativeAdView.findViewById(R.id.buzz_image_icon);
        ImageUtil.displayImage1(ad.getIconUrl(), iconView, 0, context);

        // Set Description
        TextView descView = nativeAdView.findViewById(R.id.buzz_text_description);
        descView.setText(ad.getDescription());

        // Make the whole entry clickable
        List<View> clickableViews = new ArrayList<>();
        // Only the whole entry layout is registered as clickable, so a tap anywhere in the entry
        // counts as a click on the ad.
        clickableViews.add(entryLayout);
        nativeAdView.setClickableViews(clickableViews);

        // Set views to NativeAdView
        nativeAdView.setMediaView(mediaView);
        // Register nativeAd to NativeAdView.
        nativeAdView.setNativeAd(nativeAd);

        // Added after setNativeAd, wrapping the caller's response for participation events.
        nativeAdView.addOnNativeAdEventListener(createNativeAdListener(listener));
    }

    /**
     * Callback for the caller, fired from the ad view's participation event.
     */
    public interface IBuzzNativeResponse {
        public void onParticipated();
    }


}
