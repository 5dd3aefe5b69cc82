/*
 * Receives the bitmap Glide decodes for a NotifyArtworkLoader request and passes it to
 * NotifyManager with the loader's fields.
 */
package com.huawei.fastapp.api.module.service;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class NotifyArtworkTarget extends SimpleTarget<Bitmap> {
    public final NotifyArtworkLoader loader;

    public NotifyArtworkTarget(NotifyArtworkLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Title, artist, package name and the playing flag go along with the bitmap; the loader's
        // album is not passed.
        NotifyManager.showNotificationWithBitmap(loader.manager, loader.context, loader.manager.packageName,
                loader.title, loader.artist, resource, loader.playing);
    }
}
