// Stand-in for the ad SDK's video autoplay setting (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.models;

public enum AutoplayType {
    ENABLED, ON_WIFI, DISABLED
}
