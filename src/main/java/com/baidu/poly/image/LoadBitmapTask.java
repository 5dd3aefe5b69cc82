/*
 * Runs on a pool thread to get a bitmap for one url and post it to the main-thread handler. It
 * tries the disk cache, then downloads into the disk cache and reads it again, then fetches the
 * image directly without caching. A result is posted even when every step fails, with a null
 * bitmap.
 */
package com.baidu.poly.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class LoadBitmapTask implements Runnable {
    public static final int MESSAGE_IMAGE_TASK_RESULT = 1;

    private WeakReference<ImageView> mImageViewWeakRef;

    private Handler mainHandler;

    private Context context;

    private String url;

    private int reqWidth;

    private int reqHeight;

    public LoadBitmapTask(Context context, Handler mainHandler, String url,
                          WeakReference<ImageView> imageViewWeakRef, int reqWidth,
                          int reqHeight) {
        // Only the application context is held, so a queued task does not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.mainHandler = mainHandler;
        this.url = url;
        this.mImageViewWeakRef = imageViewWeakRef;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    private Bitmap loadBitmap(final String url, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = DefaultImageLoader.getImageDiskCache(context).loadBitmapFromDiskCache(url, reqWidth, reqHeight);
            if (bitmap != null) {
                // Copying a disk hit into the memory cache lets the next load of this url return
                // in DefaultImageLoader without starting a task.
                DefaultImageLoader.getImageMemoryCache().addBitmapToMemoryCache(url, bitmap);
                return bitmap;
            }

            DefaultImageLoader.getImageDiskCache(context).downloadImageToDiskCache(url);
            // A bitmap read right after the download is not added to the memory cache here; it
            // gets there on a later load through the disk-hit branch above.
            bitmap = DefaultImageLoader.getImageDiskCache(context).loadBitmapFromDiskCache(url, reqWidth, reqHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            // The fallback ignores reqWidth and reqHeight and stores nothing, so the same url goes
            // to the network again next time.
            bitmap = ImageNetRequest.downloadBitmapFromUrl(url);
        }
        return bitmap;
    }

    @Override
    public void run() {
        Bitmap bitmap = loadBitmap(url, reqWidth, reqHeight);
        // Without a handler the loaded bitmap is simply dropped.
        if (mainHandler != null) {
            ImageTaskResult result = new ImageTaskResult(mImageViewWeakRef, url, bitmap);
            Message message = mainHandler.obtainMessage(MESSAGE_IMAGE_TASK_RESULT, result);
            message.sendToTarget();
        }
    }
}
