// Stand-in for the ads kit's ad video: its address, aspect ratio and duration (no ad carries one here).
package com.huawei.hms.ads;

import android.net.Uri;

public class Video {
    private Uri uri;

    private float aspectRatio;

    private long duration;

    public Uri getUri() {
        return uri;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public long getDuration() {
        return duration;
    }
}
