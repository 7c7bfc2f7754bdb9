// Stand-in for the ad SDK's revenue types (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.ad;

import java.util.Locale;

public enum AdRevenueType {
    CPC, CPM, CPA, CPI, CPS, CPE, UNKNOWN;

    public static AdRevenueType getAdRevenueTypeFromName(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.US));
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
