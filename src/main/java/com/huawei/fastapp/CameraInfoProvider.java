package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;

import java.util.List;

/**
 * The interface Camera info provider.
 */
@RequiresApi(21)
public interface CameraInfoProvider {
    /**
     * Gets camera info list.
     *
     * @return the camera info list
     */
    @NonNull
    List<CameraInfo> getCameraInfoList();

    /**
     * Has camera boolean.
     *
     * @param cameraSelector the camera selector
     * @return the boolean
     * @throws CameraInfoUnavailableException the camera info unavailable exception
     */
    boolean hasCamera(@NonNull CameraSelector cameraSelector)
            throws CameraInfoUnavailableException;
}
