package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * Marker interface annotated with {@link NonNullApi}.
 */
@NonNullApi
public interface NonNullApiMarker4 {

}
