// Stand-ins for the ad SDK's point types (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.point

class BuzzAdPointConfig(val unit: String)

interface OnPointLoadedListener {
    fun onPointLoaded(balance: Int)
    fun onError(throwable: Throwable)
}
