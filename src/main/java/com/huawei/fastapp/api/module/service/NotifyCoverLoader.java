/*
 * Follows the same loading path as BgCoverLoader but serves NotifyManager. run executes from a
 * main-looper Handler, asks Glide for a square ARGB_8888 software bitmap of the cover URL, and
 * hands the result to a NotifyCoverTarget. The final fields hold the package name, title, artist
 * and playing flag from posting time, and the target passes them on together with the bitmap.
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
public class NotifyCoverLoader implements Runnable {

    final NotifyManager manager;

    final Context context;

    final String coverUrl;

    final float length;

    final String packageName;

    final String title;

    final String artist;

    final boolean isPlaying;

    /**
     * NotifyCoverLoader
     *
     * @param manager manager
     * @param context context
     * @param coverUrl coverUrl
     * @param length length
     * @param packageName packageName
     * @param title  title
     * @param artist   artist
     * @param isPlaying isPlaying
     */
    public NotifyCoverLoader(final NotifyManager manager,
                             final Context context,
                             final String coverUrl,
                             final float length,
                             final String packageName,
                             final String title,
                             final String artist,
                             final boolean isPlaying) {
        this.manager = manager;
        this.context = context;
        this.coverUrl = coverUrl;
        this.length = length;
        this.packageName = packageName;
        this.title = title;
        this.artist = artist;
        this.isPlaying = isPlaying;
    }

    @Override
    public void run() {
        // Truncating the pixel length to an int rounds it down: 40dp at density 1.33 is 53.2, so a
        // 53x53 image is requested. Only that resized resource is cached on disk.
        Glide.with(context)
                .asBitmap()
                .load(coverUrl)
                .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
                        .disallowHardwareConfig()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                                override((int) length, (int) length))
                .into(new NotifyCoverTarget(this));
    }

}
