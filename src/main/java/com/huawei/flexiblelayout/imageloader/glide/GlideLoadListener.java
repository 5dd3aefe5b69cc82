/*
 * A Glide listener for drawable requests that only logs failed loads, with the model and the
 * exception's message, and never consumes an event. Each load's target therefore still gets its
 * own failure or resource callback.
 */
package com.huawei.flexiblelayout.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.flexiblelayout.log.Log;

/**
 * Logs the image loads that fail; the targets handle the results.
 */
public class GlideLoadListener implements RequestListener<Drawable> {
    private static final String TAG = "GlideLoadListener";

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target,
        boolean isFirstResource) {
        Log.w(TAG, "load image failed, url: " + model + ", " + (e != null ? e.getMessage() : ""));
        // False leaves the failure to Glide, which then calls the target's onLoadFailed; returning
        // true would stop that.
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target,
        @NonNull DataSource dataSource, boolean isFirstResource) {
        // False lets Glide hand the resource on to the target as usual.
        return false;
    }
}
