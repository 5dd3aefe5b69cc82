/*
 * Always reports the touch event as not consumed, whatever arguments are passed.
 */
package com.huawei.fastapp;

import android.view.MotionEvent;

public final class SphericalGestureHelper {
    public static boolean consumeTouch(androidx.media3.exoplayer.video.spherical.d.a_2 animationPlugin, MotionEvent event) {
        return false;
    }
}
