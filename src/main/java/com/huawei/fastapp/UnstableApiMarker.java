/*
 * Empty marker interface carrying the media3 UnstableApi annotation.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

@UnstableApi
public interface UnstableApiMarker {
}
