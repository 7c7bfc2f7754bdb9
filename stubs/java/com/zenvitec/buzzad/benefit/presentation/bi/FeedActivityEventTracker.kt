// Stand-in for the ad SDK's feed-screen event tracker (part of the SDK not shipped in this tree):
// reports how long the feed screen stayed resumed, when it goes.
package com.zenvitec.buzzad.benefit.presentation.bi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class FeedActivityEventTracker(
    private val tracker: FeedEventTracker,
    private val attributes: Map<String, Any>,
) : LifecycleEventObserver {
    private var resumedAt = 0L
    private var stayed = 0L

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> resumedAt = System.currentTimeMillis()
            Lifecycle.Event.ON_PAUSE -> stayed += System.currentTimeMillis() - resumedAt
            Lifecycle.Event.ON_DESTROY -> tracker.trackEvent(
                FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.STAY_DURATION,
                attributes + (FeedEventTracker.EventAttributeKey.DURATION.toString() to stayed),
            )
            else -> {}
        }
    }
}
