/*
 * Reads the remaining license and playback durations from a DRM session's key status map, turning
 * each string entry into a long or into an unset sentinel.
 */
package com.huawei.fastapp;

import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.drm.DrmSession;

import java.util.Map;

/**
 * LicenseDurationUtils
 */
@UnstableApi
public final class LicenseDurationUtils {

    public static final String LICENSE_DURATION_REMAINING = "LicenseDurationRemaining";

    public static final String PLAYBACK_DURATION_REMAINING = "PlaybackDurationRemaining";

    /**
     * Returns the parsed value, or the sentinel when the map is null, the key is absent or the
     * text isn't a valid long, such as "abc" or "1.5".
     */
    public static long getDuration(Map<String, String> keyValue, String property) {
        if (keyValue != null) {
            try {
                String value = keyValue.get(property);
                if (value != null) {
                    return Long.parseLong(value);
                }
            } catch (NumberFormatException e) {
                // Malformed values fall through to the unset result below.
            }
        }
        return -9223372036854775807L;
    }

    @Nullable
    public static Pair<Long, Long> getRemainingDurations(DrmSession drmSession) {
        // A session with no key status map gives null instead of a pair of sentinels.
        Map<String, String> keyValue = drmSession.queryKeyStatus();
        if (keyValue == null) {
            return null;
        }

        return new Pair<>(getDuration(keyValue, LICENSE_DURATION_REMAINING),
            getDuration(keyValue, PLAYBACK_DURATION_REMAINING));
    }

}
