/*
 * Extension functions on MediaPlayerCore that choose a rotation in degrees, either from the player
 * options or from the video's shape. They map that rotation to an ActivityInfo screen orientation
 * and check a requested orientation against the player's maximum.
 */
package com.syvonix.lib.applet.media.video

import android.content.pm.ActivityInfo
import com.syvonix.lib.applet.media.video.MediaPlayerCore

fun MediaPlayerCore.isRotationAllowed(orientation: Int): Boolean {
    // Allowed only up to maxOrientation(), and -1 and 8 are refused whatever the maximum.
    return maxOrientation() >= orientation && orientation != -1 && orientation != 8
}

fun MediaPlayerCore.getDirection(): Int {
    // An option value wins; without one, a video that isLandscapeVideo reports gives 0, otherwise
    // 90.
    return playerOptions()?.direction ?: if (isLandscapeVideo()) 0 else 90
}

fun MediaPlayerCore.isLandscapeVideo(): Boolean {
    // Falls back to isVerticalVideo() when the size is unknown, and to false when that is null
    // too.
    return isLandscape(videoWidth, videoHeight) ?: isVerticalVideo() ?: false
}

fun isLandscape(width: Int, height: Int): Boolean? {
    // Returns null when either side is zero or negative, so callers can fall back.
    if (width <= 0 || height <= 0) {
        return null
    }
    // True when the frame is taller than wide: 1080x1920 gives true, 1920x1080 gives false.
    return height > width
}

fun MediaPlayerCore.getOrientation(): Int {
    // 0 maps to portrait and ±90 to the two landscapes; any other value, such as 180 from the
    // options, throws.
    return when (val direction = getDirection()) {
        0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        -90 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else -> throw IllegalStateException("Unknown direction=$direction")
    }
}
