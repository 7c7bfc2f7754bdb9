/*
 * Converts push hours between a space-separated string of integers, a list of ints and localized
 * AM/PM labels built from string resources.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import com.zenvitec.buzzad.benefit.notification.R
import com.zenvitec.lib.BuzzLog
import java.util.StringTokenizer

class PushHourParser(val context: Context) {
    private val logTag = "PushHourParser"

    private val amLabelRes = R.string.bz_notiplus_settings_am
    private val pmLabelRes = R.string.bz_notiplus_settings_pm

    /**
     * Splits on whitespace and logs and skips any token that is not an integer. For example, "9 x
     * 21" gives [9, 21].
     */
    fun convertFormattedStringToHours(formatedString: String): List<Int> {
        val hours: MutableList<Int> = ArrayList()

        val strToken = StringTokenizer(formatedString)
        while (strToken.hasMoreTokens()) {
            try {
                val token = strToken.nextToken()
                hours.add(token.toInt())
            } catch (e: NumberFormatException) {
                BuzzLog.e(logTag, e)
            }
        }

        return hours
    }

    /**
     * Wraps to 24 hours and then to 12, showing 0 as 12. For example, 13 gives the PM label with
     * 1, and 0 gives the AM label with 12. A negative hour keeps its sign.
     */
    fun convertHourToString(hour: Int): String {
        val hourNormalized = hour % 24

        val amPmRes = if (hourNormalized < 12) {
            amLabelRes
        } else {
            pmLabelRes
        }
        val hour12 = hourNormalized % 12

        return context.getString(amPmRes, if (hour12 != 0) hour12 else 12)
    }

    /**
     * Joins the hours with single spaces and trims the result. For example, [9, 21] gives "9 21",
     * which convertFormattedStringToHours parses back.
     */
    fun convertHoursToFormattedString(hours: List<Int>): String {
        var ret = ""
        for (hour in hours) {
            ret += "$hour "
        }
        ret = ret.trim()
        return ret
    }
}
