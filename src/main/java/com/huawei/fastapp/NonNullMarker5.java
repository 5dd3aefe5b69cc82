package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * Carries the {@link NonNullApi} annotation.
 */
@NonNullApi
public interface NonNullMarker5 {}
