// Stand-in for the ad SDK's base configuration (part of the SDK not shipped in this tree): the unit
// configs (one per unit id) and feature configs the app sets up.
package com.zenvitec.buzzad.benefit.config;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BuzzAdBenefitBaseConfig {
    private final List<UnitConfig> unitConfigs;
    private final Map<ConfigurableFeature, FeatureConfig> featureConfigs;

    protected BuzzAdBenefitBaseConfig(List<UnitConfig> unitConfigs, Map<ConfigurableFeature, FeatureConfig> featureConfigs) {
        this.unitConfigs = new ArrayList<>(unitConfigs);
        this.featureConfigs = new EnumMap<>(ConfigurableFeature.class);
        this.featureConfigs.putAll(featureConfigs);
    }

    /** The config of the unit, if it is of the given type. */
    @Nullable
    public <T extends UnitConfig> T getUnitConfig(String unitId, Class<T> type) {
        for (UnitConfig c : unitConfigs) if (type.isInstance(c) && c.getUnitId().equals(unitId)) return type.cast(c);
        return null;
    }

    /** The first unit config of the given type. */
    @Nullable
    public <T extends UnitConfig> T getUnitConfig(Class<T> type) {
        for (UnitConfig c : unitConfigs) if (type.isInstance(c)) return type.cast(c);
        return null;
    }

    @Nullable
    public <T extends FeatureConfig> T getFeatureConfig(ConfigurableFeature feature, Class<T> type) {
        FeatureConfig c = featureConfigs.get(feature);
        return type.isInstance(c) ? type.cast(c) : null;
    }
}
