package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.decoder.DecoderInputBuffer;

/**
 * An input buffer with an associated timestamp.
 */
@UnstableApi
public final class TimestampedInputBuffer extends DecoderInputBuffer {

    /**
     * The buffer's timestamp.
     */
    public long timestampUs;

    public TimestampedInputBuffer() {
        // 1 is passed as the superclass's buffer replacement mode.
        super(1);
    }
}
