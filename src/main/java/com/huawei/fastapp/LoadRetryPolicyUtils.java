/*
 * Offers a static setter for a media3 load error policy's retry backoff; the call leaves the
 * policy unchanged.
 */
package com.huawei.fastapp;

import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public final class LoadRetryPolicyUtils {

    public static void setRetryBackoffMillis(LoadErrorHandlingPolicy policy, long backoffMillis) {
        // No-op.
    }
}
