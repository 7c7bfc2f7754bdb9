/*
 * Shows and hides a SwipeRefreshLayout's spinner; a null layout is skipped.
 */
package com.belrolio.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeLoaderUtil {

    public static void safeShowLoader(SwipeRefreshLayout layout) {
        if (layout != null) {
            layout.setRefreshing(true);
        }
    }

    public static void safeHideLoader(SwipeRefreshLayout layout) {
        if (layout != null) {
            layout.setRefreshing(false);
        }
    }
}
