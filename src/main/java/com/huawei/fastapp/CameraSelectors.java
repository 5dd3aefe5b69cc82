package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

import java.util.Collections;
import java.util.List;

/**
 * Builds camera selectors that pick a camera by its id.
 */
public final class CameraSelectors {

    /**
     * createCameraSelector
     *
     * @param cameraExt CameraInfoExt
     * @return CameraSelector
     */
    @NonNull
    public static CameraSelector createCameraSelector(CameraInfoExt cameraExt) {
        // The filter narrows the available cameras to the one matching cameraExt's id.
        return new CameraSelector.Builder().addCameraFilter(new ListTransformerImpl(cameraExt)).build();
    }

    /**
     * findCameraInfo
     *
     * @param cameraExt CameraInfoExt
     * @param cameraInfos List CameraInfo
     * @return List Object
     */
    public static List findCameraInfo(CameraInfoExt cameraExt, List cameraInfos) {
        // Returns only the first camera whose id matches. If nothing matches, it throws
        // IllegalStateException instead of returning an empty list.
        String cameraInfoExtId = cameraExt.getCameraId();
        for (CameraInfo cameraInfo : (List<CameraInfo>) cameraInfos) {
            // Every entry is checked to be a CameraInfoExt before the cast below.
            Preconditions3.checkArgument(cameraInfo instanceof CameraInfoExt);
            if (((CameraInfoExt) cameraInfo).getCameraId().equals(cameraInfoExtId)) {
                return Collections.singletonList(cameraInfo);
            }
        }
        throw new IllegalStateException("Unable to find camera with id " + cameraInfoExtId + " from list of available cameras.");
    }



}
