/*
 * ViewPager that takes part in nested scrolling as a child, delegating every NestedScrollingChild
 * method to a NestedScrollingChildHelper bound to this view. This lets an enclosing nested
 * scrolling parent receive its scroll and fling dispatches. Both touch overrides return false, so
 * the pager neither intercepts nor consumes touches, and swiping does not change pages.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.viewpager.widget.ViewPager

class FeedViewPager : ViewPager, NestedScrollingChild {
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs)

    /**
     * Created with this view, so dispatches go to this view's nested scrolling parent; the helper
     * starts with nested scrolling disabled, and until setNestedScrollingEnabled(true) its start
     * and dispatch calls return false.
     */
    private val nestedScrollingHelper = NestedScrollingChildHelper(this)

    override fun startNestedScroll(axes: Int): Boolean {
        return nestedScrollingHelper.startNestedScroll(axes)
    }

    /**
     * When non-null, consumed is filled by the parent with the dx and dy it used; the result is
     * true if the parent consumed any of the scroll.
     */
    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll()
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return nestedScrollingHelper.hasNestedScrollingParent()
    }

    override fun dispatchNestedPreFling(
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return nestedScrollingHelper.isNestedScrollingEnabled()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled)
    }

    /**
     * 터치 이벤트를 가로채거나 처리하지 않으므로 사용자의 스와이프로 페이지가 넘어가지 않음
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = false

    /**
     * Returning false declines the gesture, so this view does not receive the rest of that touch
     * stream.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean = false
}
