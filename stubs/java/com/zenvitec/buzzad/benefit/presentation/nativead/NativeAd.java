// Stand-in for the ad SDK's native ad (part of the SDK not shipped in this tree): one loaded ad and
// what the user did with it, in the JSON shape of the app's sample (BuzzAdNativeRequest).
package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.util.HashMap;
import java.util.Map;

public class NativeAd {
    private Ad ad;
    private boolean clicked;
    private Map<String, Object> extras = new HashMap<>();
    private boolean impressed;
    private long loadedTimeMs;
    private boolean rewarded;
    private boolean participated;
    private String unitId;

    public NativeAd(Ad ad, String unitId) {
        this.ad = ad;
        this.unitId = unitId;
        this.loadedTimeMs = System.currentTimeMillis();
    }

    public static NativeAd fromAd(Ad ad, String unitId) {
        return new NativeAd(ad, unitId);
    }

    public Ad getAd() { return ad; }

    public String getUnitId() { return unitId; }

    public boolean isClicked() { return clicked; }

    public boolean isImpressed() { return impressed; }

    public boolean isParticipated() { return participated; }

    public void markAsImpressed() { impressed = true; }

    void markAsClicked() { clicked = true; }

    void markAsParticipated() { participated = true; }

    /** The reward still to be had: none once participated or received. */
    public int getAvailableReward() {
        if (participated || rewarded || ad.getRewardStatus() == Ad.RewardStatus.RECEIVED) return 0;
        return ad.getReward();
    }
}
