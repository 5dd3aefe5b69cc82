/*
 * Provides a no-op hook; ignorePlaylistUri leaves the tracker untouched.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker;

public final class HlsPlaylistUtils {

    public static void ignorePlaylistUri(HlsPlaylistTracker tracker, Uri uri) {
        // 空实现
    }
}
