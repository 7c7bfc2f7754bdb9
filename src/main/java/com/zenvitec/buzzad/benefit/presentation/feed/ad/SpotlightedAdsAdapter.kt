/*
 * Puts a horizontal carousel of native ads, with a title, into a single row of an outer list. An
 * inner ListAdapter holds the ads and hands view creation and binding to the given AdsAdapter. The
 * row exists only while there are at least two ads, and setAds notifies the outer list when that
 * changes. After a freshly created row is bound and laid out for the first time, UiRefresher is
 * told that row's position once. The session id and launcher are forwarded to the AdsAdapter
 * whenever they are set and whenever an item view is created.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView

class SpotlightedAdsAdapter(private val adsAdapter: AdsAdapter<out AdsAdapter.NativeAdViewHolder?>,
                                                        private val uiRefresher: UiRefresher,
                                                        private val titleLayoutProvider: TitleLayoutProvider) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Diffs ads by identity: the same NativeAd instance is treated as the same item, and equals
     * decides whether it must be rebound.
     */
    private val wrapperListAdapter = object : ListAdapter<NativeAd, AdsAdapter.NativeAdViewHolder>(object : DiffUtil.ItemCallback<NativeAd>() {
        override fun areItemsTheSame(oldItem: NativeAd, newItem: NativeAd): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: NativeAd, newItem: NativeAd): Boolean {
            return oldItem == newItem
        }
    }) {
        override fun onBindViewHolder(holder: AdsAdapter.NativeAdViewHolder, position: Int) {
            adsAdapter.onBindViewHolder(holder, getItem(position))
        }

        // Each item is made 90% as wide as the list, and gets the card style only when the
        // AdsAdapter is a DefaultAdsAdapter; session id and launcher are passed to the AdsAdapter
        // again for every new item.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdsAdapter.NativeAdViewHolder {
            val holder = adsAdapter.onCreateViewHolder(parent, viewType) as AdsAdapter.NativeAdViewHolder
            setItemWidth(holder.itemView, parent)
            if (adsAdapter is DefaultAdsAdapter) {
                applyCardStyle(holder.itemView)
            }
            adsAdapter.setSessionId(sessionId)
            adsAdapter.setLauncher(launcher)
            return holder
        }

        fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
            adsAdapter.setOnNativeAdEventListener(listener)
        }
    }
    /**
     * Set when an outer row is created and cleared after its first layout change, so the refresh
     * fires once per created row.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Position of the last bound row, consumed by the layout-change listener.
     */
    private var pendingPosition: Int? = null

    /**
     * Forwarded to the AdsAdapter before being stored, so items created later use the new value.
     */
    var sessionId: String? = null
        set(value) {
            adsAdapter.setSessionId(value)
            field = value
        }
    var launcher: Launcher? = null
        set(value) {
            adsAdapter.setLauncher(value)
            field = value
        }

    /**
     * One row only with two or more ads; for example 1 ad gives 0 rows and 3 ads give 1.
     */
    override fun getItemCount(): Int {
        return if (wrapperListAdapter.itemCount <= 1) 0 else 1
    }

    /**
     * Records the position before the list is set up, so the layout listener added in
     * setupItemList can report it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        pendingPosition = position
        val itemsList = holder.itemView.findViewById<RecyclerView>(R.id.spotlightedItemsList)
        setupItemList(itemsList)

        val titleLayout = holder.itemView.findViewById<View>(R.id.titleLayout)
        attachTitleLayout(titleLayout as ViewGroup)
    }

    private fun setupItemList(itemsList: RecyclerView) {
        itemsList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply {
                    initialPrefetchItemCount = 2
            }
            adapter = wrapperListAdapter
            // Added only while a listener is pending; once it has fired the field is null and
            // later binds add none.
            layoutChangeListener?.apply {
                addOnLayoutChangeListener(this)
            }
        }
    }

    /**
     * The provider may hand back a view that already sits in another parent, and Android will not
     * add a view that still has a parent, so it is detached first.
     */
    private fun attachTitleLayout(layoutContainer: ViewGroup) {
        val layout = titleLayoutProvider.getLayout(layoutContainer)

        if (layout.parent != null) {
            (layout.parent as ViewGroup).removeView(layout)
        }
        layoutContainer.removeAllViews()
        layoutContainer.addView(layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.bz_view_feed_spotlighted_list, parent, false).also {
                    layoutChangeListener = createLayoutChangeListener()
                }) {}
    }

    /**
     * Fires on the first layout, removes itself, then passes the pending position to UiRefresher
     * and clears it.
     */
    private fun createLayoutChangeListener(): View.OnLayoutChangeListener {
        return object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v?.removeOnLayoutChangeListener(this)
                layoutChangeListener = null

                pendingPosition?.apply {
                    uiRefresher.onUiRefreshNeeded(this)
                    pendingPosition = null
                }
            }
        }
    }

    fun setAds(nativeAds: List<NativeAd>) {
        // Taken before submitting, because itemCount is read again in the commit callback; for
        // example going from 1 ad to 3 gives 0 rows before and 1 after, so row 0 is inserted.
        val rowsBefore = itemCount
        // The row exists only with two or more ads, so a commit that crosses that count adds or
        // removes it.
        wrapperListAdapter.submitList(nativeAds) {
            if (rowsBefore < itemCount) notifyItemInserted(0)
            if (rowsBefore > itemCount) notifyItemRemoved(0)
        }
    }

    fun setOnNativeAdEventListener(listener: NativeAdView.OnNativeAdEventListener) {
        wrapperListAdapter.setOnNativeAdEventListener(listener)
    }

    /**
     * Limits the description to exactly two lines, ending with an ellipsis, and sets left and
     * right padding to bzv_space_8 while keeping the top and bottom padding.
     */
    private fun applyCardStyle(view: View) {
        view.findViewById<TextView>(R.id.textDescription)?.apply {
            this.setLines(2)
            this.maxLines = 2
            this.ellipsize = TextUtils.TruncateAt.END
        }
        val space8 = view.context.resources.getDimensionPixelSize(R.dimen.bzv_space_8)
        view.setPadding(
            space8,
            view.paddingTop,
            view.context.resources.getDimensionPixelSize(R.dimen.bzv_space_8),
            view.paddingBottom
        )
    }

    /**
     * Uses the list's width at creation time; for example a list 1000 px wide gives items 900 px
     * wide.
     */
    private fun setItemWidth(view: View, parent: ViewGroup) {
        view.layoutParams.apply {
            width = (parent.width * 0.9).toInt()
            view.layoutParams = this
            view.requestLayout()
        }
    }

    /**
     * Receives the outer row's position once that row has been laid out for the first time.
     */
    interface UiRefresher {
        fun onUiRefreshNeeded(position: Int)
    }

    /**
     * Supplies the title view that is put into the row's title container on every bind.
     */
    interface TitleLayoutProvider {
        fun getLayout(parent: ViewGroup): View
    }
}
