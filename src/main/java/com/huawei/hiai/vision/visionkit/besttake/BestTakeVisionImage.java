/*
 * Wraps a source bitmap, an optional url, and a second bitmap with a float scale that are attached
 * after creation. Objects are built only through the two fromBitmap factories, and both reject a
 * null bitmap. The second bitmap starts null and the scale starts at 0.0f until their setters run.
 */
package com.huawei.hiai.vision.visionkit.besttake;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Bitmap save
 */
public class BestTakeVisionImage {
    private static final String TAG = "BestTakeVisionImage";

    private Bitmap mBitmap = null;
    private Bitmap mBitmapScale = null;
    private String mUrl = null;
    private float scale;

    /**
     * Leaves mUrl null; only fromBitmap(Bitmap) uses this constructor.
     */
    private BestTakeVisionImage(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public static BestTakeVisionImage fromBitmap(Bitmap bitmap) {
        Objects.requireNonNull(bitmap);
        BestTakeVisionImage visionImage = new BestTakeVisionImage(bitmap);
        return visionImage;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Bitmap getBitmapScale() {
        return mBitmapScale;
    }

    public float getScale() {
        return scale;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBitmapScale(Bitmap mBitmapScale) {
        this.mBitmapScale = mBitmapScale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private BestTakeVisionImage(Bitmap bitmap, String url) {
        this.mBitmap = bitmap;
        this.mUrl = url;
    }

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either kind of url throws
     * NullPointerException here, after the bitmap check has passed.
     */
    public static BestTakeVisionImage fromBitmap(Bitmap bitmap, String url) {
        Objects.requireNonNull(bitmap);
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException();
        }

        BestTakeVisionImage visionImage = new BestTakeVisionImage(bitmap, url);
        return visionImage;
    }

}
