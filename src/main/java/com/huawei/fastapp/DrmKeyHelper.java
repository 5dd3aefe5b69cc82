/*
 * Offers a restoreKeys entry point taking a media DRM, a session id and a player id, with an empty
 * body.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.ExoMediaDrm;

public final class DrmKeyHelper {
    public static void restoreKeys(ExoMediaDrm mediaDrm, byte[] sessionId, PlayerId sinkParams) {
        // Intentionally does nothing.
    }
}
