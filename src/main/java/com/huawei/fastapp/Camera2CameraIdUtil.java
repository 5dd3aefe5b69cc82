package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Camera ids "0" and "1" are compared by their reported LENS_FACING values.
 */
@RequiresApi(21)
public class Camera2CameraIdUtil {

    /**
     * 根据选择的lensFacing，找到对应的camera id
     * @param cameraManager 包含了系统的传感器和相机信息
     * @param lensFacing 选择的相机朝向
     * @param ids 系统所有的camera ids
     * @return 对应的camera id
     * @throws CameraAccessExceptionCompat 摄像头异常类
     */
    public static String findCameraIdForLensFacing(gi0 cameraManager, Integer lensFacing,
        List<String> ids) throws CameraAccessExceptionCompat {
        // A null facing drops no camera.
        if (lensFacing == null) {
            return null;
        }

        String cameraId = null;
        // Applies only when both "0" and "1" exist; in all other cases null is returned.
        if (ids.contains("0") && ids.contains("1")) {
            // If camera "0" already reports the requested facing 1, id "1" is returned for the
            // caller to drop. The branch for facing 0 mirrors this.
            if (lensFacing == 1) {
                Integer lensDir = cameraManager.d("0").a(CameraCharacteristics.LENS_FACING);
                if (lensDir == 1) {
                    cameraId = "1";
                }
            } else if (lensFacing == 0) {
                Integer lensDir = cameraManager.d("1").a(CameraCharacteristics.LENS_FACING);
                if (lensDir == 0) {
                    cameraId = "0";
                }
            }
        }

        return cameraId;
    }

    /**
     * 通过CameraSelector获取过滤后cameraIds
     *
     * @param cameraSource used to get CameraMetadata and CameraManager
     * @param cameraSelector 要使用的摄像机的CameraSelection
     * @return 所选拍摄条件的不同对应的cameraIds
     * @throws InitializationException If an error occurred when accessing the cameras.
     */
    public static List<String> getFilteredCameraIds(
        @NonNull CameraSource cameraSource,
        @Nullable CameraSelector cameraSelector) throws InitializationException {
        List<String> resultList;
        try {
            resultList = new ArrayList<>();
            gi0 cameraManagerCompat = cameraSource.getCameraManagerCompat();
            List<String> cameraIds = Arrays.asList(cameraManagerCompat.e());

            // With no selector, every id is returned in manager order.
            if (cameraSelector == null) {
                for (String id : cameraIds) {
                    resultList.add(id);
                }
                return resultList;
            }

            // Drop the camera picked by the lens facing check before applying the CameraSelector.
            String filteredOutId;
            try {
                // getLensFacing may throw IllegalStateException, which is handled below.
                Integer aimLensFacing = cameraSelector.getLensFacing();
                filteredOutId = findCameraIdForLensFacing(cameraSource.getCameraManagerCompat(), aimLensFacing, cameraIds);
            } catch (IllegalStateException e) {
                // The lens facing cannot be determined, so no camera is dropped.
                filteredOutId = null;
            }

            List<CameraInfo> allCameraInfo = new ArrayList<>();
            for (String id : cameraIds) {
                // A null filteredOutId never matches, so no id is skipped.
                if (id.equals(filteredOutId)) {
                    continue;
                }
                CameraInfo cameraInfo = cameraSource.getCameraInfo(id);
                allCameraInfo.add(cameraInfo);
            }

            // Use the CameraSelector to filter the CameraInfos converted from camera ids.
            List<CameraInfo> resultCameraInfo = cameraSelector.filter(allCameraInfo);

            for (CameraInfo cameraInfo : resultCameraInfo) {
                // Every CameraInfo from getCameraInfo must implement CameraIdInfo, or this cast
                // throws ClassCastException.
                CameraIdInfo camera2CameraInfo = (CameraIdInfo) cameraInfo;
                resultList.add(camera2CameraInfo.getCameraId());
            }
        } catch (CameraAccessExceptionCompat exceptionCompat) {
            // Access errors are rethrown as InitializationException, so callers handle one
            // exception type.
            throw new InitializationException(CameraExceptionMapper
                .toCameraUnavailable(exceptionCompat));
        } catch (CameraUnavailableException cameraUnavailableException) {
            throw new InitializationException(cameraUnavailableException);
        }
        return resultList;
    }
}
