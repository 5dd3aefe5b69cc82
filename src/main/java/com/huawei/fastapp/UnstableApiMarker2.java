package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * Empty marker interface flagged as unstable Media3 API.
 */
@UnstableApi
public interface UnstableApiMarker2 {}
