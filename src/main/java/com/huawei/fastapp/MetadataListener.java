/*
 * Callback that receives a media3 Metadata object, marked as unstable API.
 */
package com.huawei.fastapp;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public interface MetadataListener {
    void onMetadata(Metadata metadata);
}
