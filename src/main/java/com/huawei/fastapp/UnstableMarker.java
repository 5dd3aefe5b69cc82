package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

/**
 * Has no members. It only carries media3's UnstableApi annotation.
 */
@UnstableApi
public interface UnstableMarker {
}
