/*
 * Starts the feed bottom-sheet activity for one feed unit. The caller may attach an entry point
 * with setEntryPoint before execute. execute then looks up that unit's FeedConfig and passes it as
 * an intent extra, along with a bundle holding the entry point.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.presentation.navigation.NavigateCommand

/**
 * Navigates user to the feed activity.
 */
class NavigateToFeedCommand(private val feedUnitId: String) : NavigateCommand {

    companion object {
        /**
         * Replace NavigateToFeedCommand#with(context, feedConfig)
         * feedConfig.unitId -> feedUnitId
         */
        @Deprecated(
            message = "Use constructor with feed unit id",
            replaceWith = ReplaceWith(
                "NavigateToFeedCommand(feedConfig.unitId)",
                "com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand"
            )
        )
        @JvmStatic
        fun with(context: Context, feedConfig: FeedConfig): NavigateCommand {
            return NavigateToFeedCommand(feedConfig.unitId)
        }
    }

    /**
     * Stays null unless setEntryPoint runs; in that case a null parcelable goes into the bundle.
     */
    private var entryPoint: EntryPoint? = null

    override fun execute(context: Context) {
        val bundle = Bundle().apply {
            putParcelable(
                "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_ENTRY_POINT",
                entryPoint
            )
        }
        // The config is resolved when execute runs, so it reflects the app config at that moment,
        // not at construction.
        val feedConfig = BuzzAdBenefitBase.instance.config.getUnitConfig(feedUnitId, FeedConfig::class.java)
        Intent(context, FeedBottomSheetActivity::class.java).also {
            it.putExtra("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_FEED_CONFIG", feedConfig)
            it.putExtra("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_BUNDLE", bundle)
            // Needed when context is an application or other non-activity context, which cannot
            // start an activity without a new task.
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }
    }

    override fun setEntryPoint(entryPoint: EntryPoint) {
        this.entryPoint = entryPoint
    }
}
