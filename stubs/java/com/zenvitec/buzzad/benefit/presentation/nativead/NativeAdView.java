// Stand-in for the ad SDK's native ad view (part of the SDK not shipped in this tree): a container
// that reports the impression of its ad once it is shown, and a tap on its clickable views as a
// click (opening the ad's click URL). A tap on an ad with a reward marks it participated; no reward
// is granted, so onRewardRequested and onRewarded are never called. The SDK's views placed inside
// it (ticker, native-to-feed overlay and link) are given its ad.
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.media.TickerView;
import com.zenvitec.buzzad.benefit.presentation.overlay.presentation.NativeToFeedOverlayView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    public interface OnNativeAdEventListener {
        void onImpressed(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);

        void onClicked(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);

        void onRewardRequested(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);

        void onRewarded(@NonNull NativeAdView view, @NonNull NativeAd nativeAd, @Nullable RewardResult rewardResult);

        void onParticipated(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);
    }

    private final List<OnNativeAdEventListener> listeners = new ArrayList<>();
    private NativeAd nativeAd;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(@Nullable MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setClickableViews(@Nullable List<View> views) {
        if (views == null) return;
        for (View v : views) v.setOnClickListener(clicked -> onAdClicked());
    }

    public void setNativeAd(@Nullable NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd != null) bindSdkViews(this, nativeAd);
        if (isAttachedToWindow()) checkImpression();
    }

    private void bindSdkViews(ViewGroup group, NativeAd ad) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TickerView) ((TickerView) child).bind(this, ad);
            else if (child instanceof NativeToFeedOverlayView) ((NativeToFeedOverlayView) child).updateNativeAd(ad);
            else if (child instanceof NativeToFeedLayout) ((NativeToFeedLayout) child).setNativeUnitId(ad.getUnitId());
            else if (child instanceof ViewGroup) bindSdkViews((ViewGroup) child, ad);
        }
    }

    public void addOnNativeAdEventListener(@NonNull OnNativeAdEventListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkImpression();
    }

    /** Once laid out and shown, the ad counts as impressed, once. */
    private void checkImpression() {
        post(() -> {
            NativeAd ad = nativeAd;
            if (ad == null || ad.isImpressed() || !isShown()) return;
            ad.markAsImpressed();
            for (OnNativeAdEventListener l : new ArrayList<>(listeners)) l.onImpressed(this, ad);
        });
    }

    void onAdClicked() {
        NativeAd ad = nativeAd;
        if (ad == null) return;
        ad.markAsClicked();
        for (OnNativeAdEventListener l : new ArrayList<>(listeners)) l.onClicked(this, ad);
        String url = ad.getAd().getCreative() == null ? null : ad.getAd().getCreative().getClickUrl();
        if (url != null && !url.isEmpty()) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                // No browser: the click still counts.
            }
        }
        if (!ad.isParticipated() && ad.getAvailableReward() > 0) {
            ad.markAsParticipated();
            for (OnNativeAdEventListener l : new ArrayList<>(listeners)) l.onParticipated(this, ad);
        }
    }
}
