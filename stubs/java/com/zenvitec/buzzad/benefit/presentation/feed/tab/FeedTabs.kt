// Stand-ins for the ad SDK's feed tabs (part of the SDK not shipped in this tree). Each tab lists
// its feed items from the feed view model (an empty tab says so) and passes scrolls and ad events
// up to the feed: the ad tab (all but shopping ads, with a carousel of the shopping ads on top when
// there are two or more), the shopping tab (shopping ads, with the lowest-price notice on top) and
// the home tab (everything).
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedDividerItemDecoration
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedLowestPriceDialog
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedItemsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SpotlightedAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

abstract class FeedTabListFragment : FeedTabFragment() {
    private var feedConfig: FeedConfig? = null
    private var factory: FeedViewModelFactory? = null
    private var scrollListener: FeedFragment.FeedScrollListener? = null
    private var itemsAdapter: FeedItemsAdapter? = null
    protected val disposables = CompositeDisposable()

    protected abstract fun load(viewModel: FeedViewModel, refresh: Boolean): Single<List<FeedListItem>>

    protected open fun wrap(adapter: FeedItemsAdapter): RecyclerView.Adapter<*> = adapter

    protected open fun onItems(viewModel: FeedViewModel, items: List<FeedListItem>) {}

    protected open fun setUpHeader(header: TextView) {}

    override fun init(feedConfig: FeedConfig?, feedScrollListener: FeedFragment.FeedScrollListener?, feedViewModelFactory: FeedViewModelFactory) {
        this.feedConfig = feedConfig
        scrollListener = feedScrollListener
        factory = feedViewModelFactory
        if (view != null) bind(false)
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        scrollListener = feedScrollListener
    }

    override fun notifyAppBarOffsetChanged() {}

    override fun refresh() = bind(true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bz_fragment_feed_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpHeader(view.findViewById(R.id.feedTabHeader))
        view.findViewById<RecyclerView>(R.id.feedList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollListener?.onScroll(dx, dy)
            }
        })
        bind(false)
    }

    private fun bind(refresh: Boolean) {
        val config = feedConfig ?: return
        val list = view?.findViewById<RecyclerView>(R.id.feedList) ?: return
        val viewModel = ViewModelProvider(requireActivity(), factory ?: return)[FeedViewModel::class.java]
        val adapter = itemsAdapter ?: FeedItemsAdapter(config.launcher, this).also {
            itemsAdapter = it
            val layoutManager = LinearLayoutManager(requireContext())
            list.layoutManager = layoutManager
            list.addItemDecoration(FeedDividerItemDecoration(config, layoutManager))
            list.adapter = wrap(it)
        }
        disposables.add(load(viewModel, refresh).subscribe({ items ->
            adapter.sessionId = sessionId
            onItems(viewModel, items)
            adapter.items = items
            view?.findViewById<View>(R.id.feedEmpty)?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }, { BuzzLog.e("FeedTab", it) }))
    }

    override fun onDestroyView() {
        disposables.clear()
        itemsAdapter = null
        super.onDestroyView()
    }
}

class FeedTabAdFragment : FeedTabListFragment() {
    private var spotlight: SpotlightedAdsAdapter? = null

    override fun load(viewModel: FeedViewModel, refresh: Boolean) = viewModel.loadFeedItems(refresh)

    override fun wrap(adapter: FeedItemsAdapter): RecyclerView.Adapter<*> {
        val spotlight = SpotlightedAdsAdapter(DefaultAdsAdapter(), object : SpotlightedAdsAdapter.UiRefresher {
            // Asked during a layout pass: the row is redrawn after it.
            override fun onUiRefreshNeeded(position: Int) {
                view?.post { spotlight?.notifyItemChanged(position) }
            }
        }, object : SpotlightedAdsAdapter.TitleLayoutProvider {
            override fun getLayout(parent: ViewGroup): View = TextView(parent.context).apply { setText(R.string.bz_feed_spotlight_title) }
        })
        spotlight.setOnNativeAdEventListener(this)
        spotlight.launcher = adapter.launcher
        this.spotlight = spotlight
        return ConcatAdapter(spotlight, adapter)
    }

    override fun onItems(viewModel: FeedViewModel, items: List<FeedListItem>) {
        disposables.add(viewModel.loadCpsItems(false).subscribe({ cps ->
            spotlight?.sessionId = sessionId
            spotlight?.setAds(cps.filterIsInstance<FeedListItem.CpsAd>().map { it.nativeAd })
            spotlight?.notifyDataSetChanged()
        }, { BuzzLog.e("FeedTab", it) }))
    }
}

class FeedTabCpsFragment : FeedTabListFragment() {
    override fun load(viewModel: FeedViewModel, refresh: Boolean) = viewModel.loadCpsItems(refresh)

    override fun setUpHeader(header: TextView) {
        header.visibility = View.VISIBLE
        header.setText(R.string.bz_feed_lowest_price)
        header.setOnClickListener { FeedLowestPriceDialog().show(childFragmentManager, FeedLowestPriceDialog.TAG) }
    }
}

class FeedTabHomeFragment : FeedTabListFragment() {
    override fun load(viewModel: FeedViewModel, refresh: Boolean) = viewModel.loadAllItems(refresh)
}
