package com.huawei.fastapp;

import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.common.util.UnstableApi;

/** Callback taking an int value that may fail with a {@link VideoFrameProcessingException}. */
@UnstableApi
public interface FrameProcessingListener {

    /**
     * @param code The value passed to the callback.
     * @throws VideoFrameProcessingException if handling the value fails.
     */
    void onError(int code) throws VideoFrameProcessingException;
}
