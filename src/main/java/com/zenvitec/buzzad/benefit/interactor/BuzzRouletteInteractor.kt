/*
 * Chooses the `SdkFeedGame` the feed uses. It returns a `BuzzRouletteGame` when the BuzzRoulette
 * classes can be loaded at runtime, and otherwise an `UnintegratedGame` whose methods do nothing
 * or report an error.
 */
package com.zenvitec.buzzad.benefit.interactor

import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzroulette.BuildConfig
import com.zenvitec.buzzroulette.BuzzRoulette
import com.zenvitec.lib.BuzzLog
import kotlin.jvm.JvmStatic

internal object BuzzRouletteInteractor {
    private fun buildBuzzRoulette(): SdkFeedGame {
        return BuzzRouletteGame()
    }

    private fun buildUnintegratedGame(): SdkFeedGame {
        return UnintegratedGame()
    }

    // BuzzRoulette counts as integrated when its classes can be loaded
    private fun isBuzzRouletteIntegrated(): Boolean {
        return try {
            // Catching Throwable also covers the linkage errors raised when these classes are
            // absent from the build.
            Class.forName(BuildConfig::class.java.name)
            Class.forName(BuzzRoulette::class.java.name)
            true
        } catch (e: Throwable) {
            BuzzLog.d(javaClass.name, "BuzzRoulette not integrated")
            false
        }
    }

    @JvmStatic
    fun getBuzzRoulette(): SdkFeedGame {
        // The check runs on each call, and each call builds a new game instance.
        return if (!isBuzzRouletteIntegrated()) {
            buildUnintegratedGame()
        } else {
            buildBuzzRoulette()
        }
    }
}
