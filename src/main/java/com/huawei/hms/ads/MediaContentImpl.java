/*
 * Wraps an Image as native-ad MediaContent, exposing its drawable and an aspect ratio taken from
 * the image's scale.
 */
package com.huawei.hms.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.ads.nativead.MediaContent;

public class MediaContentImpl implements MediaContent {
    private float aspectRatio;
    private Image image;

    /**
     * Returns false when there is no image or it has no URI; otherwise it compares the given
     * string with the URI's text, with null on either side handled.
     */
    public boolean isSameUri(String uriString) {
        Uri uri;
        Image currentImage = this.image;
        if (currentImage == null) {
            return false;
        }
        if ((uri = currentImage.getUri()) == null) {
            return false;
        }
        return TextUtils.equals(uriString, uri.toString());
    }

    @Override
    public float getAspectRatio() {
        return this.aspectRatio;
    }

    @Override
    public Drawable getImage() {
        Image currentImage = this.image;
        if (currentImage == null) {
            return null;
        }
        return currentImage.getDrawable();
    }

    @Override
    public void setImage(Drawable drawable) {
        // Only a DrawableImage can take a new drawable; for any other Image the call is ignored.
        Image currentImage = this.image;
        if (currentImage instanceof DrawableImage) {
            ((DrawableImage) currentImage).setDrawable(drawable);
        }
    }

    public MediaContentImpl(Image image) {
        this.image = image;
        // image must be non-null here, because getScale is called on it.
        this.aspectRatio = (float) image.getScale();
    }

    public MediaContentImpl() {
        // aspectRatio stays at its default of 0 with this constructor.
        this.image = new DrawableImage();
    }
}
