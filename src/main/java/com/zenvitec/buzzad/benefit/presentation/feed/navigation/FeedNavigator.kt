/*
 * Sends feed users to one of two places: an external point-history web page, opened through an
 * implicit view intent, or the inquiry page that InquiryManager shows for a unit id.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenvitec.buzzad.benefit.util.InquiryManager
import javax.inject.Inject

class FeedNavigator @Inject constructor() {
    fun openNaverpayPointHistoryPage(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL")
        context.startActivity(intent)
    }

    fun showInquiryPage(context: Context, unitId: String) {
        InquiryManager.showInquiryPage(context, unitId)
    }
}
