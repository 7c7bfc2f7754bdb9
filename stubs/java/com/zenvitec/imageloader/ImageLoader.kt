// Stand-in for the ad SDK's image loader contract (part of the SDK not shipped in this tree).
package com.zenvitec.imageloader

import android.widget.ImageView

interface ImageLoader {
    fun displayImage(url: String?, imageView: ImageView)
}
