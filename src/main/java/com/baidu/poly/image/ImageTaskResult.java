/*
 * Carries one finished load from LoadBitmapTask to ImageTaskHandler: the view (held weakly), the
 * url it was for, and the bitmap, which may be null.
 */
package com.baidu.poly.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageTaskResult {
    public WeakReference<ImageView> imageViewWeakRef;

    public String url;

    public Bitmap bitmap;

    public ImageTaskResult(final WeakReference<ImageView> imageViewWeakRef,
                           final String url, final Bitmap bitmap) {
        this.imageViewWeakRef = imageViewWeakRef;
        this.url = url;
        this.bitmap = bitmap;
    }
}
