package com.huawei.appgallery.agd.core.api;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The video of an ad: its URL, duration and aspect ratio (width / height).
 */
public class Video {
    private String url;

    private long duration;

    private float aspectRatio;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The URL as a Uri; null without a URL.
     */
    public Uri getUri() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the aspect ratio (the ad kit's name for it).
     */
    public void setRation(float ration) {
        this.aspectRatio = ration;
    }
}
