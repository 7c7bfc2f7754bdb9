/*
 * Wraps the shared Universal Image Loader singleton to show remote images in ImageViews, clear its
 * caches, preload images, and turn a Bitmap into a shareable content URI. Both display entry
 * points lead into displayImageWithCache, which initializes the loader on first use and reuses one
 * DisplayImageOptions per placeholder resource from a static map. clearCacheAll, clearCacheUrl and
 * preloadImage call the singleton without initializing it, so the loader must already be set up,
 * for example by an earlier display call. createUriFromBmp writes the bitmap into the app cache
 * and passes the file to FileProvider.
 */
package com.belrolio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageUtil {
    /**
     * Static map from placeholder resource id (as a string) to its built options. It gains one
     * entry per distinct resId, and nothing here removes entries.
     */
    private static final HashMap<String, DisplayImageOptions> optionsCache = createOptionsMap();

    private ImageUtil () {

    }


    // Writes the bitmap as PNG into the cache "images" folder; null on failure
    private static File saveBitmapToFile(String artBmpFileName, Bitmap bmp, Context context) {
        File savedFile = null;
        try {
            File imagePath = new File(context.getCacheDir(), "images");
            // The return value is ignored; mkdirs returns false when the folder already exists,
            // and the following write still works in that case.
            imagePath.mkdirs();
            FileOutputStream fos = new FileOutputStream(imagePath + "/" + artBmpFileName);
            // PNG is lossless, so Android ignores the quality value 90 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            // savedFile is assigned only after the stream closes without an IOException, so any
            // write failure leaves it null.
            savedFile = new File(imagePath, artBmpFileName);
        } catch (IOException ignored) {}
        return savedFile;
    }


    /**
     * The three resource ids set what the view shows while loading, for a null or empty URL, and
     * when loading fails. Results are cached in memory and on disk, and RGB_565 uses 2 bytes per
     * pixel with no alpha channel.
     */
    private static DisplayImageOptions buildDisplayOptions(int defaultloadingResId, int forEmptyUri_ResId, int forFail_ResId) {
        return new  DisplayImageOptions
                .Builder()
                .showImageOnLoading(defaultloadingResId)
                .showImageForEmptyUri(forEmptyUri_ResId)
                .showImageOnFail(forFail_ResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static void displayImageWithCache(String url, ImageView imgView, int resId, ImageLoadingListener listener, Context context) {
        // The init call runs on every display; initImageLoader makes repeat calls do nothing once
        // the loader is set up.
        initImageLoader(context);
        try {
            // The key is the decimal form of resId, so resId 5 gives key "5" and every later call
            // with 5 reuses the same options object.
            String resString = Integer.toString(resId);
            DisplayImageOptions options = optionsCache.get(resString);
            if (options == null) {
                // One resource fills all three placeholder roles: loading, empty URL and failure.
                options = buildDisplayOptions(resId, resId, resId);
                optionsCache.put(resString, options);
            }
            ImageLoader.getInstance().displayImage(url, imgView, options, listener);

        } catch (Exception ignored) {}
    }


    /**
     * Empties both the in-memory and the on-disk cache of the shared loader for every URL.
     */
    public static void clearCacheAll() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Removes only the cached entries for this URL; the next display of it is fetched again.
     */
    public static void clearCacheUrl(String url) {
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache()); // mem
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache()); // disk
    }


    public static Uri createUriFromBmp(String artBmpFileName, Bitmap bmp, String applicationId, Context context) {
        File savedFile = saveBitmapToFile(artBmpFileName, bmp, context);
        if (savedFile == null) {
            return null;
        }
        return FileProvider.getUriForFile(context, applicationId, savedFile);
    }


    private static HashMap<String, DisplayImageOptions> createOptionsMap() {
        return new HashMap<String, DisplayImageOptions>();
    }


    public static void displayImage1(String url, ImageView imgView, int resId, Context context) {
        displayImageWithCache(url, imgView, resId, null, context);
    }


    public static void displayImage2(String url, ImageView imgView, int resId, ImageLoadingListener listener, Context context) {
        displayImageWithCache(url, imgView, resId, listener, context);
    }


    /**
     * Runs the setup once per process; the isInited check prevents a second init. The
     * configuration uses the application context and caps the memory cache at 15 percent of the
     * app's available memory.
     */
    private static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()){
            ImageLoaderConfiguration config =
                    new ImageLoaderConfiguration
                    .Builder(context.getApplicationContext())
                    .memoryCacheSizePercentage(15)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }


    // Preloads image to cache
    public static void preloadImage(String imgUrl) {
        // Fetches the image into the cache with the loader's default options and no listener, so
        // the caller is not told when it finishes.
        ImageLoader.getInstance().loadImage(imgUrl, null);
    }



}
