/*
 * Loads an artwork image with Glide and hands the decoded bitmap to NotifyArtworkTarget, which
 * shows the notification. The loader holds the track metadata and the playing flag next to the
 * URL, so the target can build the notification once the asynchronous load finishes. Calling run
 * only starts the request.
 */
package com.huawei.fastapp.api.module.service;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class NotifyArtworkLoader implements Runnable {
    public final NotifyManager manager;
    public final Context context;
    public final String artUrl;
    /**
     * Width and height in pixels for the decoded bitmap; run truncates it to int, so 96.7 becomes
     * 96.
     */
    public final float size;
    public final String title;
    public final String artist;
    public final String album;
    public final boolean playing;

    public NotifyArtworkLoader(NotifyManager manager, Context context, String artUrl, float size, String title,
            String artist, String album, boolean playing) {
        this.manager = manager;
        this.context = context;
        this.artUrl = artUrl;
        this.size = size;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.playing = playing;
    }

    @Override
    public void run() {
        // Asks for a software ARGB_8888 bitmap and caches the resized result on disk, so repeat
        // loads skip decoding.
        Glide.with(this.context)
                .asBitmap()
                .load(this.artUrl)
                .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
                        .disallowHardwareConfig()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override((int) this.size, (int) this.size))
                .into(new NotifyArtworkTarget(this));
    }
}
