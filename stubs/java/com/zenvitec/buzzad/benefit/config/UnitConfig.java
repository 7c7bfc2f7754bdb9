// Stand-in for the ad SDK's unit config contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.config;

public interface UnitConfig {
    String getUnitId();
}
