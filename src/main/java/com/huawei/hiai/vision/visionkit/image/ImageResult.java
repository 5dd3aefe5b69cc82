package com.huawei.hiai.vision.visionkit.image;

import android.graphics.Bitmap;

/**
 * Image deep learning result
 *
 */
public class ImageResult {
    /**
     * bitmap format result
     */
    private Bitmap mBitmap;

    /**
     * bytearray format result
     */
    private byte[] mByteArray;

    /**
     * Result code
     */
    private int mResultCode;

    /**
     * Image result mode flag
     */
    private Boolean isByteArray = Boolean.FALSE;

    /**
     * bitmap construction method
     *
     * @param mBitmap bitmap result
     * @param mResultCode result
     */
    public ImageResult(Bitmap mBitmap, int mResultCode) {
        // Leaves the byte array null and the byte-array flag FALSE.
        this.mBitmap = mBitmap;
        this.mResultCode = mResultCode;
    }

    /**
     * Get bitmap format result
     *
     * @return bitmap results
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Get bytearraay format result
     *
     * @return bytearray result
     */
    public byte[] getByteArray() {
        return mByteArray;
    }

    /**
     * Get result code
     *
     * @return result code
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * Set bitmap format results
     *
     * @param bitmap results
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * Set the bytearray format result
     *
     * @param byteArray results
     */
    public void setByteArray(byte[] byteArray) {
        this.mByteArray = byteArray;
    }

    /**
     * Set image processing results
     *
     * @param imageResult The result of image processing
     */
    public void setImageResult(ImageResult imageResult) {
        // A null argument leaves this result unchanged.
        if (imageResult == null) {
            return;
        }
        // Copies the bitmap, the byte array and the result code by reference, but not the
        // byte-array flag.
        this.mBitmap = imageResult.getBitmap();
        this.mByteArray = imageResult.getByteArray();
        this.mResultCode = imageResult.getResultCode();
    }

    /**
     * Set result code
     *
     * @param resultCode result
     */
    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    /**
     * The third argument is not read. This constructor always sets the flag to TRUE.
     */
    public ImageResult(byte[] mByteArray, int mResultCode, Boolean isByteArray) {
        this.mByteArray = mByteArray;
        this.mResultCode = mResultCode;
        this.isByteArray = Boolean.TRUE;
    }

    /**
     * Starts with result code -1, with no bitmap and no byte array.
     */
    public ImageResult() {
        this.mResultCode = -1;
        this.isByteArray = Boolean.FALSE;
    }
}
