/*
 * Sets up a RecyclerView as a vertical list with the given adapter, plus an optional layout
 * animation and scroll listener.
 */
package com.belrolio.util;

import android.content.Context;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtil {


    private RecyclerViewUtil() {

    }

    public static void initRecyclerView(
            RecyclerView rView,
            RecyclerView.Adapter adapter,
            LayoutAnimationController layoutAnimation,
            Context context,
            RecyclerView.OnScrollListener scrollListener
    ) {
        // A null animation leaves the view's current layout animation as it is.
        if (layoutAnimation != null) {
            rView.setLayoutAnimation(layoutAnimation);
        }
        // A new vertical LinearLayoutManager replaces any existing layout manager on each call.
        rView.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip re-measuring itself.
        rView.setHasFixedSize(true);
        rView.setAdapter(adapter);

        // addOnScrollListener adds to any listeners already there, so calling this twice on the
        // same view registers the listener twice.
        if (scrollListener != null) {
            rView.addOnScrollListener(scrollListener);
        }
    }


}
