/*
 * Holds a list of bitmaps with an integer code and a message, each read and written through plain
 * getters and setters. Gson maps the fields to the keys bitmapList, code and message.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Pandora Result
 *
 */
public class PandoraResult {
    @SerializedName("bitmapList")
    private List<Bitmap> bitmapList;

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public List<Bitmap> getBitmapList() {
        // Returns the stored list itself, so changes made through it alter this result.
        return bitmapList;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
