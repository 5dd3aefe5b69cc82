package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

/**
 * A marker interface to represent a {@link CameraConfigProvider}.
 */
@RequiresApi(21)
public interface CameraConfigMarker extends CameraConfigProvider {
}
