/*
 * Declares one method that returns a nullable list and needs API level 21 or higher.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(21)
public interface CameraInfoSource {
    @Nullable
    List<androidx.camera.core.impl.d> getCameraInfos();
}
