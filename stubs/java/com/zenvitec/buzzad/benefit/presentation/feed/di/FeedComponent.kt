// Stand-in for the ad SDK's feed component contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.presentation.feed.di

import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory

interface FeedComponent {
    fun feedHandler(): FeedHandler
    fun feedViewModelFactory(): FeedViewModelFactory
}
