// Stand-in for the IGAW SSP ad SDK (com.igaworks.ssp, not served by the registry): the members
// IgaworksBannerProvider calls. There is no SSP server here: a banner fills, with a plain
// placeholder view, when the SDK was initialised and the placement id is not blank; otherwise it
// reports NO_AD. Results arrive on the main thread, after loadAd returns.
package com.igaworks.ssp

import android.content.Context

object IgawSSP {
    internal var initialized = false

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }
}

enum class AdSize { BANNER_320x50, BANNER_300x250 }

enum class SSPErrorCode(val errorMessage: String) {
    NO_AD("No ad to show"),
    NOT_INITIALIZED("SDK not initialised"),
}
