/*
 * Glide target that receives the decoded cover for one BgCoverLoader and passes it to
 * BgPlayNotifyManager, along with that loader's captured package name, title and playing flag.
 * Only the success callback is overridden, so a failed load posts no notification.
 */
package com.huawei.fastapp.api.module.service;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BgCoverTarget extends SimpleTarget<Bitmap> {

    private final BgCoverLoader loader;

    public BgCoverTarget(final BgCoverLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        BgPlayNotifyManager.showNotificationWithBitmap(loader.manager, loader.context,
                loader.packageName, loader.title, bitmap, loader.isPlaying);
    }

}
