// Stand-in for the ad SDK's feed unit config (part of the SDK not shipped in this tree): the feed's
// unit and its options (tabs, a banner unit and where it goes, an interstitial unit, a landing
// launcher, the profile banner, separators), and the feed parts it builds (header, reward notice,
// toolbar; no pop button: the pop module isn't integrated).
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;

public class FeedConfig implements UnitConfig, Serializable {
    private final String unitId;
    private boolean tabUiEnabled = true;
    private boolean homeTabEnabled;
    private boolean profileBannerEnabled;
    private String bannerUnitId;
    private FeedBannerConfig.Placement bannerPlacement = FeedBannerConfig.Placement.HEADER;
    private String interstitialUnitId;
    private Launcher launcher;

    public FeedConfig(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String getUnitId() { return unitId; }

    public boolean isTabUiEnabled() { return tabUiEnabled; }

    public boolean isHomeTabEnabled() { return homeTabEnabled; }

    public boolean isProfileBannerEnabled() { return profileBannerEnabled; }

    @Nullable public String getBannerUnitId() { return bannerUnitId; }

    public FeedBannerConfig.Placement getBannerPlacement() { return bannerPlacement; }

    @Nullable public String getInterstitialUnitId() { return interstitialUnitId; }

    @Nullable public Launcher getLauncher() { return launcher; }

    @Nullable public Integer getTabSelectedColor() { return null; }

    @Nullable public Integer getTabDefaultColor() { return null; }

    @Nullable public Integer getTabBackgroundResId() { return null; }

    @Nullable public String[] getTabTextArray() { return null; }

    @Nullable public Integer getSeparatorColor() { return null; }

    public int getSeparatorColorResId() { return R.color.bz_feed_separator; }

    public int getSeparatorHorizontalMargin() { return 0; }

    public int getSeparatorHeight() { return 1; }

    public FeedHeaderViewAdapter buildHeaderViewAdapter() { return new DefaultFeedHeaderViewAdapter(); }

    public FeedFeedbackHandler buildFeedFeedbackHandler() { return new DefaultFeedFeedbackHandler(); }

    @Nullable public OptInAndShowPopButtonHandler buildOptInAndShowPopButtonHandler() { return null; }

    @Nullable public FeedToolbarHolder buildFeedToolbarHolder() { return new BuzzToolbarHolder(); }

    public static class Builder {
        private final FeedConfig config;

        public Builder(String unitId) { config = new FeedConfig(unitId); }

        public Builder tabUiEnabled(boolean enabled) {
            config.tabUiEnabled = enabled;
            return this;
        }

        public Builder homeTabEnabled(boolean enabled) {
            config.homeTabEnabled = enabled;
            return this;
        }

        public Builder profileBannerEnabled(boolean enabled) {
            config.profileBannerEnabled = enabled;
            return this;
        }

        public Builder bannerUnitId(String unitId, FeedBannerConfig.Placement placement) {
            config.bannerUnitId = unitId;
            config.bannerPlacement = placement;
            return this;
        }

        public Builder interstitialUnitId(String unitId) {
            config.interstitialUnitId = unitId;
            return this;
        }

        public Builder launcher(Launcher launcher) {
            config.launcher = launcher;
            return this;
        }

        public FeedConfig build() { return config; }
    }
}
