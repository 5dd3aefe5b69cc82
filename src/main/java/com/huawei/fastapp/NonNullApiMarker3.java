/*
 * Declares an empty interface marked with media3's NonNullApi annotation.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface NonNullApiMarker3 {}
