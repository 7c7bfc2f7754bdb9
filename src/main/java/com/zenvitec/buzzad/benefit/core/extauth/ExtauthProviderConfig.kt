/*
 * Holds the external-auth feature configuration: optional factories for the provider manager and
 * the ticker manager, plus the click command factory used to open the feed.
 */
package com.zenvitec.buzzad.benefit.core.extauth

import com.zenvitec.buzzad.benefit.config.FeatureConfig
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.click.DefaultClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManagerFactory
import kotlin.jvm.JvmField

class ExtauthProviderConfig(
    @JvmField val extauthProviderManagerFactory: ExtauthProviderManagerFactory?,
    @JvmField val extauthProviderTickerManagerFactory: ExtauthProviderTickerManagerFactory?,
    @JvmField val feedOpenClickCommandFactory: ClickCommandFactory,
) : FeatureConfig {

    /**
     * The no-argument form leaves both provider factories null and supplies a
     * DefaultClickCommandFactory.
     */
    constructor() : this(null, null, DefaultClickCommandFactory())

}
