/*
 * Declares an empty interface annotated with media3's NonNullApi.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface NonNullPackageMarker {
}
