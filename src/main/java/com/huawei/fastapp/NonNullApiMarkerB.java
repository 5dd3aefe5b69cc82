package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * Marker type annotated with {@link NonNullApi}.
 */
@NonNullApi
public interface NonNullApiMarkerB {
}
