// Stand-in for the location-offer SDK's image loader (not shipped in this tree): shows the
// placeholder, then the downloaded image, faded in over the given milliseconds.
package com.nortafen.m2mss.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nortafen.m2m.internal.util.ExecutorUtil;

import java.io.InputStream;
import java.net.URL;

public class M2MSSImageManager {
    private final long fadeMillis;

    public M2MSSImageManager(Context context, long fadeMillis) {
        this.fadeMillis = fadeMillis;
    }

    public void displayImage(String url, ImageView view, int placeholderRes) {
        view.setImageResource(placeholderRes);
        ExecutorUtil.executeTask(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        view.setAlpha(0f);
                        view.setImageBitmap(bitmap);
                        view.animate().alpha(1f).setDuration(fadeMillis);
                    });
                }
            } catch (Exception ignored) {
                // the placeholder stays
            }
        });
    }
}
