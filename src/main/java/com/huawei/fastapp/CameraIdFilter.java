/*
 * Lists camera IDs from the system camera manager, optionally narrowed by a CameraX
 * CameraSelector. With no selector, every ID is returned. With a selector,
 * findCameraIdByLensFacing may first pick one of the IDs "0" and "1" to leave out. The remaining
 * IDs are turned into CameraInfo objects, the selector's filter decides which of them stay, and
 * their IDs are read back from the results. Camera access failures are rethrown as
 * InitializationException.
 */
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

@RequiresApi(21)
public class CameraIdFilter {
    /**
     * Returns an ID to exclude, or null to exclude none. It only acts when both "0" and "1" are
     * listed. For a requested facing of 1 it returns "1" when camera "0" reports LENS_FACING 1.
     * For a requested facing of 0 it returns "0" when camera "1" reports LENS_FACING 0. Any other
     * facing value returns null.
     */
    public static String findCameraIdByLensFacing(CameraRepository cameraRepository, @Nullable Integer lensFacing, List<String> availableListCameraIds) throws CameraAccessExceptionCompat {
        if (lensFacing == null) {
            return null;
        }
        String id = null;
        if (availableListCameraIds.contains("0") && availableListCameraIds.contains("1")) {
            if (lensFacing.intValue() == 1) {
                if (cameraRepository.getCameraCharacteristics("0").get(CameraCharacteristics.LENS_FACING).intValue() == 1) {
                    id = "1";
                }
            } else if (lensFacing.intValue() == 0 && cameraRepository.getCameraCharacteristics("1").get(CameraCharacteristics.LENS_FACING).intValue() == 0) {
                id = "0";
            }
        }
        return id;
    }

    public static List<String> getAvailableCameraIds(@NonNull CameraProvider cameraRepository, @Nullable CameraSelector cameraSelector) throws InitializationException {
        try {
            List<String> availableCameraIds = new ArrayList<>();
            String str = null;
            List<String> availableListCameraIds = Arrays.asList(cameraRepository.getCameraManager().getCameraIdList());
            if (cameraSelector == null) {
                // Without a selector, the IDs are copied into a new list in the manager's order.
                for (String id : availableListCameraIds) {
                    availableCameraIds.add(id);
                }
                return availableCameraIds;
            }
            try {
                str = findCameraIdByLensFacing(cameraRepository.getCameraManager(), cameraSelector.getLensFacing(), availableListCameraIds);
            } catch (IllegalStateException e) {
                // No lens facing set: no camera is excluded.
            }
            List<CameraInfo> availableCameraInfos = new ArrayList<>();
            for (String id2 : availableListCameraIds) {
                // A null exclusion never equals an ID, so in that case every camera is kept.
                if (!id2.equals(str)) {
                    availableCameraInfos.add(cameraRepository.getCameraInfo(id2));
                }
            }
            for (CameraInfo cameraInfo : cameraSelector.filter(availableCameraInfos)) {
                // The cast requires every CameraInfo produced by getCameraInfo to be a
                // CameraInfoImpl.
                availableCameraIds.add(((CameraInfoImpl) cameraInfo).getCameraId());
            }
            return availableCameraIds;
        } catch (CameraAccessExceptionCompat e2) {
            // Access errors are first mapped to an unavailability error, so both catch clauses end
            // in the same exception type.
            throw new InitializationException(CameraExceptionMapper.toCameraUnavailable(e2));
        } catch (CameraUnavailableException e3) {
            throw new InitializationException(e3);
        }
    }
}
