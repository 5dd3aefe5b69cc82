package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * NonNull annotation Marker
 */
@NonNullApi
public interface NonNullMarker16 {
}
