/*
 * Empty interface carrying only the @NonNullApi annotation, with no members.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

@NonNullApi
public interface NonNullMarkers {}
