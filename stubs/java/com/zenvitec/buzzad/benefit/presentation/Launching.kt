// Stand-ins for the ad SDK's landing types and image loader (part of the SDK not shipped in this
// tree). A launcher opens an ad's landing page; the SDK's own one hands the link to whichever app
// views it. Images: the stand-in ads' art ships as assets (assets://path); there is no network
// image fetching.
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.imageloader.ImageLoader
import com.zenvitec.lib.BuzzLog
import java.io.Serializable

class LaunchInfo private constructor(val uri: Uri, val ad: Ad?) {
    class Builder(private val uri: Uri) {
        private var ad: Ad? = null
        fun ad(ad: Ad?) = apply { this.ad = ad }
        fun build() = LaunchInfo(uri, ad)
    }
}

interface Launcher : Serializable {
    fun launch(context: Context, launchInfo: LaunchInfo)
}

class DefaultLauncher : Launcher {
    override fun launch(context: Context, launchInfo: LaunchInfo) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, launchInfo.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            BuzzLog.e("DefaultLauncher", "No app opens " + launchInfo.uri, e)
        }
    }
}

class BuzzImageLoader(private val context: Context) : ImageLoader {
    override fun displayImage(url: String?, imageView: ImageView) {
        if (url == null || !url.startsWith(ASSETS)) return
        try {
            context.assets.open(url.substring(ASSETS.length)).use { imageView.setImageBitmap(BitmapFactory.decodeStream(it)) }
        } catch (e: Exception) {
            BuzzLog.e("BuzzImageLoader", "No image at $url", e)
        }
    }

    private companion object {
        const val ASSETS = "assets://"
    }
}
