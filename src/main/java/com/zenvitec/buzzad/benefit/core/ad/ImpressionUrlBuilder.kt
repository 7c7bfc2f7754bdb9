/*
 * Replaces the __session_id__ placeholder in an impression URL with the URL-encoded session id.
 * Callers set the id through the chaining sessionId setter before calling build. With a null or
 * empty id, build returns the URL unchanged.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.lib.BuzzLog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ImpressionUrlBuilder {
    class Builder(val url: String) {
        var sessionId: String? = null

        /**
         * If UTF-8 encoding fails, the error is logged and defaultValue is returned. build passes
         * the placeholder itself as defaultValue, so the replacement then leaves the URL as it
         * was.
         */
        private fun encodeUrl(url: String?, defaultValue: String): String {
            var encodedUrl = defaultValue

            url?.let {
                try {
                    encodedUrl = URLEncoder.encode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    BuzzLog.e(TAG, "Failed to encode url $url", e)
                }
            }

            return encodedUrl
        }

        fun build(): String {
            return if (sessionId.isNullOrEmpty()) {
                url
            } else {
                // Case is ignored and every occurrence is replaced, so __SESSION_ID__ also gets
                // the encoded id.
                url.replace(KEY_SESSION_ID, encodeUrl(sessionId, KEY_SESSION_ID), true)
            }
        }

        fun sessionId(sessionId: String?) = apply {
            this.sessionId = sessionId
        }
    }

    companion object {
        const val TAG = "ImpressionUrlBuilder"
        const val KEY_SESSION_ID = "__session_id__"
    }
}
