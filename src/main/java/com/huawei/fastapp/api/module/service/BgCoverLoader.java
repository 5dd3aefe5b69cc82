/*
 * Loads a cover image as a square bitmap with Glide and hands it to BgPlayNotifyManager through a
 * BgCoverTarget. BgPlayNotifyManager.postNotification posts each instance to a main-looper
 * Handler, so run executes on the main thread. The final fields keep the package name, title and
 * playing flag from the moment of posting, and the target reads them when the image arrives.
 */
package com.huawei.fastapp.api.module.service;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * bmp loader
 *
 */
public class BgCoverLoader implements Runnable {

    final BgPlayNotifyManager manager;

    final Context context;

    final String cover;

    final float length;

    final String packageName;

    final String title;

    final boolean isPlaying;

    public BgCoverLoader(final BgPlayNotifyManager manager,
                         final Context context,
                         final String cover,
                         final float length,
                         final String packageName,
                         final String title,
                         final boolean isPlaying) {
        this.manager = manager;
        this.context = context;
        this.cover = cover;
        this.length = length;
        this.packageName = packageName;
        this.title = title;
        this.isPlaying = isPlaying;
    }

    @Override
    public void run() {
        // The float pixel length is truncated for override: 40dp at density 1.33 is 53.2, so a
        // 53x53 bitmap is requested. Hardware bitmaps are disallowed, so the result is an
        // ARGB_8888 software bitmap.
        Glide.with(context)
                .asBitmap()
                .load(cover)
                .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
                        .disallowHardwareConfig()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                                override((int) length, (int) length))
                .into(new BgCoverTarget(this));
    }

}
