package com.huawei.appgallery.agd.core.api;

import android.net.Uri;
import android.text.TextUtils;

/**
 * An image of an ad (its icon or a picture): the URL and the size the ad gives.
 */
public class Image {
    private String imgUrl;

    private int width;

    private int height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The URL as a Uri; null without a URL.
     */
    public Uri getUri() {
        return TextUtils.isEmpty(imgUrl) ? null : Uri.parse(imgUrl);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
