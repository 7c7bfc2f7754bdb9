// Stand-in for the ad SDK's base holder (part of the SDK not shipped in this tree): the core and
// config, filled by the base component once BuzzAdBenefit.init has run.
package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

public class BuzzAdBenefitBase {
    public static final BuzzAdBenefitBase instance = new BuzzAdBenefitBase();

    BuzzAdBenefitCore core;
    BuzzAdBenefitBaseConfig config;

    public static BuzzAdBenefitBase getInstance() {
        return instance;
    }

    public BuzzAdBenefitCore getCore() {
        return core;
    }

    public BuzzAdBenefitBaseConfig getConfig() {
        return config;
    }
}
