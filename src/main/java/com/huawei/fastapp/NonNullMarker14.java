package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * Marker type carrying NonNullApi
 */
@NonNullApi
public interface NonNullMarker14 {
}
