/*
 * Declares one operation that decodes a timestamped input buffer into Metadata, possibly returning
 * null.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.Metadata;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public interface MetadataDecoder2 {
    @Nullable
    Metadata decode(TimestampedInputBuffer inputBuffer);
}
