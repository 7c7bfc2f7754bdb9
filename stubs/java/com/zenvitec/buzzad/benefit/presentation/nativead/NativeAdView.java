// Stand-in for the ad SDK's native ad view (part of the SDK not shipped in this tree): a container
// that reports the impression of its ad once it is shown (with its impression beacons), and a tap on
// its clickable views as a click (opening the ad's click URL through the launcher set, else the
// SDK's). A tap an ad network's own view took (onSdkAdClicked) is reported the same way, its
// landing being the network's. A tap on an ad with a reward marks it participated; no reward
// is granted, so onRewardRequested and onRewarded are never called. The SDK's views placed inside
// it (ticker, native-to-feed overlay and link) are given its ad.
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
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
    private String sessionId;
    private Launcher launcher;

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(@Nullable MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLauncher(@Nullable Launcher launcher) {
        this.launcher = launcher;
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
            new CampaignInteractor(getContext(), sessionId, BuzzAdBenefitBase.getInstance().getCore().getCampaignEventDispatcher(), launcher)
                    .impress(ad.getAd().getImpressionUrls());
            for (OnNativeAdEventListener l : new ArrayList<>(listeners)) l.onImpressed(this, ad);
        });
    }

    public void onSdkAdClicked() {
        onAdClicked(false);
    }

    void onAdClicked() {
        onAdClicked(true);
    }

    private void onAdClicked(boolean land) {
        NativeAd ad = nativeAd;
        if (ad == null) return;
        ad.markAsClicked();
        new CampaignInteractor(getContext(), sessionId, BuzzAdBenefitBase.getInstance().getCore().getCampaignEventDispatcher(), launcher)
                .callClickBeacons(ad.getAd().getClickBeacons());
        for (OnNativeAdEventListener l : new ArrayList<>(listeners)) l.onClicked(this, ad);
        String url = ad.getAd().getCreative() == null ? null : ad.getAd().getCreative().getClickUrl();
        if (land && url != null && !url.isEmpty()) {
            (launcher != null ? launcher : BuzzAdBenefitBase.getInstance().getLauncher())
                    .launch(getContext(), new LaunchInfo.Builder(Uri.parse(url)).ad(ad.getAd()).build());
        }
        if (!ad.isParticipated() && ad.getAvailableReward() > 0) {
            ad.markAsParticipated();
            NativeAdLoader.participated(getContext(), ad.getAd());
            for (OnNativeAdEventListener l : new ArrayList<>(listeners)) l.onParticipated(this, ad);
        }
    }
}
