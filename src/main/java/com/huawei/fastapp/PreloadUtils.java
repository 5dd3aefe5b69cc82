/*
 * Offers a static bindPreload for media3 preload entries; its body is empty.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.source.preload.b;

public final class PreloadUtils {
    public static void bindPreload(b.d entry, b preload) {
    }
}
