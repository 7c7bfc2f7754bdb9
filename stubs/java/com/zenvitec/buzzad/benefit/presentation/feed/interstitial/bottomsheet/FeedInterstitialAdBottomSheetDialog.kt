// Stand-in for the ad SDK's interstitial bottom sheet base (part of the SDK not shipped in this
// tree): a bottom sheet over the feed screen, sharing its view model, with the ad layout the sheets
// bind. The feed's config comes in the arguments.
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.dagger.base.Injection

open class FeedInterstitialAdBottomSheetDialog : BottomSheetDialogFragment() {
    lateinit var feedViewModelFactory: FeedViewModelFactory
    val viewModel: FeedViewModel by lazy { ViewModelProvider(requireActivity(), feedViewModelFactory)[FeedViewModel::class.java] }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val feedConfig = requireArguments().getSerializable(FEED_CONFIG) as FeedConfig
        (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider).getFeedComponent(feedConfig).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bz_dialog_feed_interstitial_ad, container, false)

    companion object {
        const val TAG = "com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedInterstitialAdBottomSheetDialog"
        const val FEED_CONFIG = "$TAG.FEED_CONFIG"
    }
}
