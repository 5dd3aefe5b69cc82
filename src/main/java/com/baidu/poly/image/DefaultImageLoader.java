/*
 * Shows images in ImageViews from a memory cache, or else by starting a background LoadBitmapTask
 * that tries a disk cache and then the network. The single instance built by getInstance creates
 * the shared static caches and the main-thread handler. The static getters create a cache lazily
 * if it is still missing, since LoadBitmapTask reaches the caches through them rather than through
 * the instance.
 */
package com.baidu.poly.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.poly.image.cache.ImageDiskCache;
import com.baidu.poly.image.cache.ImageMemoryCache;
import com.baidu.poly.thread.ThreadPoolUtil;

import java.lang.ref.WeakReference;

public class DefaultImageLoader implements ImageLoader {
    private Context context;

    private static ImageMemoryCache imageMemoryCache;

    private static ImageDiskCache imageDiskCache;

    private static DefaultImageLoader instance;

    private static ImageTaskHandler imageTaskHandler;

    private DefaultImageLoader(final Context context) {
        // The application context is held instead of the caller's, so the singleton does not keep
        // an Activity alive.
        this.context = context.getApplicationContext();
        imageMemoryCache = new ImageMemoryCache();
        imageDiskCache = new ImageDiskCache(context);
        imageTaskHandler = new ImageTaskHandler();
    }

    public static ImageDiskCache getImageDiskCache(final Context context) {
        if (imageDiskCache == null) {
            imageDiskCache = new ImageDiskCache(context);
        }
        return imageDiskCache;
    }

    public static ImageMemoryCache getImageMemoryCache() {
        if (imageMemoryCache == null) {
            imageMemoryCache = new ImageMemoryCache();
        }
        return imageMemoryCache;
    }

    /**
     * Double-checked creation; the context matters only on the call that builds the instance and
     * is ignored afterwards.
     */
    public static DefaultImageLoader getInstance(final Context context) {
        if (instance == null) {
            synchronized (DefaultImageLoader.class) {
                if (instance == null) {
                    instance = new DefaultImageLoader(context);
                }
            }
        }
        return instance;
    }

    public void load(final ImageView imageView, final String url) {
        load(imageView, url, 0, 0);
    }

    public void load(final ImageView imageView, final String url, final int reqWidth, final int reqHeight) {
        if (imageView == null) {
            return;
        }

        // The tag is set before the cache check, so even a memory hit marks the view for this url.
        // ImageTaskHandler then discards a slower result still arriving for an earlier url.
        imageView.setTag(url);
        Bitmap bitmap = imageMemoryCache.loadBitmapFromMemoryCache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        // The task holds the view weakly, so a view that goes away while loading can be collected
        // and the result is skipped.
        WeakReference imageViewWeakRef = new WeakReference(imageView);
        ThreadPoolUtil.execute(new LoadBitmapTask(context, imageTaskHandler, url, imageViewWeakRef, reqWidth, reqHeight));
    }
}
