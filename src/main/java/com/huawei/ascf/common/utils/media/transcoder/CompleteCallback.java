/*
 * Single-method callback invoked once a transcode task or queue finishes.
 */
package com.huawei.ascf.common.utils.media.transcoder;

public interface CompleteCallback {
    void onComplete(boolean isCancelled);
}
