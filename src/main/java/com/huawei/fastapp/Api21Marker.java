/*
 * Marker that adds nothing to CameraInfoProvider and requires API level 21.
 */
package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
public interface Api21Marker extends CameraInfoProvider {
}
