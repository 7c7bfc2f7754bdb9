package com.zenvitec.buzzad.benefit.interactor

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.config.UnitConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitPopProvider
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider
import com.zenvitec.buzzad.benefit.pop.BuildConfig
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import kotlin.jvm.JvmStatic

/**
 * A class that encapsulates several interactions with the Pop unit.
 */
object PopInteractor {
    const val TAG = "PopInteractor"

    /**
     * Returns if the Pop unit is integrated.
     *
     * @return whether the Pop unit is integrated or not
     */
    @JvmStatic
    fun isPopIntegrated(): Boolean {
        return try {
            // Throwable is caught because a missing Pop module raises NoClassDefFoundError, which
            // is not an Exception.
            Class.forName(BuildConfig::class.java.name)
            Class.forName(BuzzAdPop::class.java.name)
            true
        } catch (e: Throwable) {
            BuzzLog.d(TAG, "Pop is not integrated.")
            false
        }
    }

    /**
     * Registers a [BuzzAdBenefitPopProvider] for the Pop unit. Does nothing if the Pop unit is not integrated.
     *
     * @param buzzAdBenefitProvider [BuzzAdBenefitProvider] that provides various dependent fields.
     */
    @JvmStatic
    fun initPopProvider(buzzAdBenefitProvider: BuzzAdBenefitProvider) {
        if (!isPopIntegrated()) return
        // This key must match the one getPopProvider() reads.
        Injection.getProviderMap()["BuzzAdBenefit-pop"] = BuzzAdBenefitPopProvider(buzzAdBenefitProvider)
    }

    /**
     * Returns a [BuzzAdBenefitPopProvider] which provides various dependent fields.
     */
    @JvmStatic
    fun getPopProvider(): BuzzAdBenefitPopProvider? {
        return if (!isPopIntegrated()) null else {
            // Also null when Pop is integrated but initPopProvider() has not run yet.
            Injection.getProviderMap()["BuzzAdBenefit-pop"] as BuzzAdBenefitPopProvider?
        }
    }
    /**
     * Returns whether PopConfig is set in [BuzzAdBenefitConfig].
     *
     * @param config [BuzzAdBenefitConfig] to set in BuzzAdBenefit SDK.
     */

    @JvmStatic
    fun hasPopConfig(config: BuzzAdBenefitConfig): Boolean {
        // A null result means no PopConfig was registered in the config.
        return config.getUnitConfig(PopConfig::class.java) != null
    }

    /**
     * Pop is created with the Feed unit's id. Without a FeedConfig, nothing is created.
     */
    @JvmStatic
    fun initBuzzAdPopIfNeeded(context: Context, config: BuzzAdBenefitConfig) {
        val feedConfig = config.getUnitConfig(FeedConfig::class.java)
        if (feedConfig != null) {
            BuzzAdPop(context, feedConfig.unitId)
        }
    }

    /**
     * Creates [PopConfig] with the existing [FeedConfig].
     *
     * @param context [Context]
     * @param feedConfig [FeedConfig] which is already set up
     */
    @JvmStatic
    fun makeDefaultPopConfig(context: Context, feedConfig: FeedConfig): UnitConfig? {
        // The default Pop config reuses the Feed unit id, so both units share it.
        return PopConfig.defaultPopConfig(context, feedConfig.unitId)
    }
}
