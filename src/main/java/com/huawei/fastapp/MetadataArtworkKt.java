/*
 * Extension-style helper that starts loading a media item's artwork through a BitmapLoader:
 * embedded artwork bytes are decoded in preference to the artwork URI, and null is returned when
 * the metadata has neither.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaMetadata;

import com.google.common.util.concurrent.ListenableFuture;

public final class MetadataArtworkKt {

    @Nullable
    public static ListenableFuture loadArtwork(androidx.media3.common.util.BitmapLoader $this$loadArtwork, MediaMetadata mediaMetadata) {
        ListenableFuture listenableFuture = null;
        if (mediaMetadata.artworkData != null) {
            listenableFuture = $this$loadArtwork.decodeBitmap(mediaMetadata.artworkData);
        } else {
            Uri uri = mediaMetadata.artworkUri;
            if (uri != null) {
                listenableFuture = $this$loadArtwork.loadBitmap(uri);
            }
        }
        return listenableFuture;
    }
}
