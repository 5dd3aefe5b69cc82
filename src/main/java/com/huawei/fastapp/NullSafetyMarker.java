/*
 * Empty interface that carries the media3 NonNullApi annotation and has no methods.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface NullSafetyMarker {
}
