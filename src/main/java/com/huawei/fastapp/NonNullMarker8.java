package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * Non-null Marker.
 */
@NonNullApi
public interface NonNullMarker8 {
}
