// Stand-in for the ad SDK's feed unit config (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.config.UnitConfig;

import java.io.Serializable;

public class FeedConfig implements UnitConfig, Serializable {
    private final String unitId;

    public FeedConfig(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }
}
