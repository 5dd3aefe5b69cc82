/*
 * bindListener takes a listener and a renderer and does nothing with either.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.Renderer;

public final class RendererBinder {
    public static void bindListener(RendererEvents.Listener listener, Renderer renderer) {
        // Intentionally empty.
    }
}
