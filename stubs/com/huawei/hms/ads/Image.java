// Stand-in for the ads kit's ad image.
package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class Image {
    private final Drawable drawable;

    private final Uri uri;

    public Image(Drawable drawable, Uri uri) {
        this.drawable = drawable;
        this.uri = uri;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The image's width in pixels: the drawable's intrinsic width, 0 without a drawable.
     */
    public int getWidth() {
        return drawable != null ? Math.max(drawable.getIntrinsicWidth(), 0) : 0;
    }

    public int getHeight() {
        return drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
    }
}
