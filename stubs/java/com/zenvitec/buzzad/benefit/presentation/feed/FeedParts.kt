// Stand-ins for parts of the ad SDK's feed not shipped in this tree: the base-reward notice, the
// view-model factory, the feed's remote settings (none to fetch), the toolbar's total-reward
// observer and the bottom-sheet feed host's injected fields.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel

interface FeedFeedbackHandler {
    fun getBaseRewardNotificationView(activity: Activity, baseReward: Int): View
    fun onBridgePointBaseRewardReceived(context: Context, reward: Int)
}

/** The notice is a banded line of text; the feed slides it in and out. */
class DefaultFeedFeedbackHandler : FeedFeedbackHandler {
    override fun getBaseRewardNotificationView(activity: Activity, baseReward: Int): View =
        TextView(activity).apply {
            id = R.id.feedBaseRewardNotice
            text = activity.getString(R.string.bz_feed_base_reward_notice, baseReward)
            setBackgroundColor(Color.rgb(0x21, 0x21, 0x21))
            setTextColor(Color.WHITE)
            val pad = resources.getDimensionPixelSize(R.dimen.bzv_space_16)
            setPadding(pad, pad, pad, pad)
            visibility = View.INVISIBLE
        }

    override fun onBridgePointBaseRewardReceived(context: Context, reward: Int) {
        Toast.makeText(context, context.getString(R.string.bz_feed_base_reward_notice, reward), Toast.LENGTH_SHORT).show()
    }
}

class FeedViewModelFactory(
    private val feedConfig: FeedConfig,
    private val loaderManager: FeedItemLoaderManager,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val authManager: AuthManager,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        FeedViewModel(feedConfig, loaderManager, baseRewardUseCase, authManager) as T
}

class FeedRemoteConfig

class TotalRewardObserver(private val holder: FeedToolbarHolder) : Observer<Int> {
    override fun onChanged(totalReward: Int?) {
        holder.onTotalRewardUpdated(totalReward ?: 0)
    }
}

open class FeedBottomSheetDialogFragment : Fragment() {
    lateinit var feedViewModelFactory: FeedViewModelFactory
    lateinit var buzzRoulette: SdkFeedGame
    lateinit var feedEventTracker: FeedEventTracker
}
