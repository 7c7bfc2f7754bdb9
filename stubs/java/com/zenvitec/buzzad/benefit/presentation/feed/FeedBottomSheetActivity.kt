// Stand-in for the ad SDK's feed screen (part of the SDK not shipped in this tree), the target of
// the navigate-to-feed command. The feed itself is not in the build yet: the screen closes.
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class FeedBottomSheetActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
