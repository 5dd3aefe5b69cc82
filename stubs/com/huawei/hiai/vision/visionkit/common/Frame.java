// Stand-in for the vision kit's input frame: a bitmap or a file, with an optional scale for the engine.
package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap mBitmap;

    private String mFilePath;

    private float mScale = 1.0f;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public boolean isNeedResize() {
        return mScale != 1.0f;
    }

    /**
     * The bitmap at the size the engine reads: scaled by getScale() when a resize is asked.
     */
    public Bitmap getTargetBitmap() {
        if (mBitmap == null || !isNeedResize() || mScale <= 0) {
            return mBitmap;
        }
        int width = Math.max(1, (int) (mBitmap.getWidth() * mScale));
        int height = Math.max(1, (int) (mBitmap.getHeight() * mScale));
        return Bitmap.createScaledBitmap(mBitmap, width, height, true);
    }
}
