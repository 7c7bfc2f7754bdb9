// Stand-in for the ad SDK's web chrome client (part of the SDK not shipped in this tree): the
// WebView's default chrome behaviour.
package com.zenvitec.buzzad.browser

import android.webkit.WebChromeClient

class BuzzAdWebChromeClient : WebChromeClient()
