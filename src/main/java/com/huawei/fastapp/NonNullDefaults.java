package com.huawei.fastapp;

import androidx.media3.common.util.NonNullApi;

/**
 * Empty marker interface under the {@link NonNullApi} nullness defaults.
 */
@NonNullApi
public interface NonNullDefaults {}
