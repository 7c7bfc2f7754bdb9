// Stand-in for the ad SDK's configuration (part of the SDK not shipped in this tree): the app id
// (the app's package name) and the unit and feature configs the app adds.
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.config.FeatureConfig;
import com.zenvitec.buzzad.benefit.config.UnitConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BuzzAdBenefitConfig extends BuzzAdBenefitBaseConfig {
    private final String appId;

    BuzzAdBenefitConfig(Builder builder) {
        super(builder.unitConfigs, builder.featureConfigs);
        appId = builder.appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final String appId;
        private final List<UnitConfig> unitConfigs = new ArrayList<>();
        private final Map<ConfigurableFeature, FeatureConfig> featureConfigs = new EnumMap<>(ConfigurableFeature.class);

        public Builder(Context context) {
            appId = context.getPackageName();
        }

        public Builder add(UnitConfig unitConfig) {
            unitConfigs.add(unitConfig);
            return this;
        }

        public Builder setFeatureConfig(ConfigurableFeature feature, FeatureConfig featureConfig) {
            featureConfigs.put(feature, featureConfig);
            return this;
        }

        public BuzzAdBenefitConfig build() {
            return new BuzzAdBenefitConfig(this);
        }
    }
}
