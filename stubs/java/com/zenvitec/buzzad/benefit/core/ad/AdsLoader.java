// Stand-in for the ad SDK's ad loader (part of the SDK not shipped in this tree); the base
// component injects it.
package com.zenvitec.buzzad.benefit.core.ad;

public class AdsLoader {
    private final String unitId;

    public AdsLoader(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() { return unitId; }
}
