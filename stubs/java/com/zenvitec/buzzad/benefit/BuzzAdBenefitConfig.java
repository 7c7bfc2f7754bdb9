// Stand-in for the ad SDK's configuration (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit;

import android.content.Context;

public class BuzzAdBenefitConfig {
    private final String appId;

    BuzzAdBenefitConfig(Builder builder) {
        appId = builder.appId;
    }

    /** The app id the SDK files its data under: the app's package name. */
    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final String appId;

        public Builder(Context context) {
            appId = context.getPackageName();
        }

        public BuzzAdBenefitConfig build() {
            return new BuzzAdBenefitConfig(this);
        }
    }
}
