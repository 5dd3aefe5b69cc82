package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * Marker interface.
 */
@UnstableApi
public interface MediaMarker {
}
