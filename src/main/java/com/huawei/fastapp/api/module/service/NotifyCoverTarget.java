/*
 * Glide target for one NotifyCoverLoader. When the cover bitmap is ready, it passes the bitmap to
 * NotifyManager along with the loader's captured package name, title, artist and playing flag. A
 * failed load has no override here and posts nothing.
 */
package com.huawei.fastapp.api.module.service;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * NotifyCoverTarget
 *
 */
public class NotifyCoverTarget extends SimpleTarget<Bitmap> {

    private final NotifyCoverLoader loader;

    /**
     * NotifyCoverTarget
     *
     * @param loader loader
     */
    public NotifyCoverTarget(final NotifyCoverLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        NotifyManager.showNotificationWithBitmap(loader.manager, loader.context,
                loader.packageName, loader.title, loader.artist, bitmap, loader.isPlaying);
    }

}
