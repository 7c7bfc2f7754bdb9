package com.bradaria.app.model;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

// Class just internally holding information returned from Zenvitec
public class BuzzAdData
{
    public final NativeAd nativeAd;

    public BuzzAdData(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * The offer is shown only when its reward has not been received, the user has not participated
     * and the reward is above zero. A reward of 0 hides it even when the other two conditions
     * hold.
     */
    public boolean shouldShowOffer() {
        Ad ad = nativeAd.getAd();

        boolean cond1 = ad.getRewardStatus() != Ad.RewardStatus.RECEIVED;
        boolean cond2 = ! nativeAd.isParticipated();
        boolean cond3 = ad.getReward() > 0;
        return cond1 && cond2 && cond3;
     }
}
