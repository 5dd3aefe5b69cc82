/*
 * Extends the camera configuration provider contract; the annotation limits its use to API level
 * 21 and higher.
 */
package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
public interface Api21Extension extends CameraConfigProvider {
}
