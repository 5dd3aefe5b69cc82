/*
 * Picks which front camera to open on Huawei and Honor foldables by scoring every front-facing
 * lens against the current fold posture. findFrontCameraId reads the fold state and treats any
 * unfolded posture as wide. It then asks calculateCameraScore for each front camera and keeps the
 * highest scorer. Devices that are not a recognised foldable, and any failure while querying the
 * camera service, fall back to id "1".
 */
package com.huawei.ascf.api.media;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.DeviceInfoUtil;

import java.util.Objects;

class CameraUtil {

    @NonNull
    public static String findFrontCameraId(Context context) {
        boolean isFold;
        if (DeviceInfoUtil.isHuaweiDevice() && Boolean.TRUE.equals(CommonUtils.getHwFoldable())) {
            isFold = Objects.equals(CommonUtils.getHwFoldableState(), 2); // 2:折叠态
        } else if (DeviceInfoUtil.isHonorDevice()
                && Boolean.TRUE.equals(CommonUtils.getHihonorFoldable())) {
            isFold = Objects.equals(CommonUtils.getHihonorFoldableState(), 2); // 2:折叠态
        } else {
            return "1";
        }

        // Any state other than 2, including a null state, counts as unfolded and selects the wide
        // weighting.
        boolean isWide = !isFold;

        CameraManager manager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);

        try {
            String[] cameraIds = manager.getCameraIdList();

            String frontCameraId = "1";
            // Starting below zero lets any front camera scoring above -1 win the first comparison.
            // A score at or below -1 leaves "1" in place, which can happen in folded mode where
            // the base drops to -10.
            float maxScore = -1.0f;

            for (String id : cameraIds) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);

                Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }

                float score = calculateCameraScore(chars, isWide);

                // The strict comparison keeps the earliest camera in list order when scores tie.
                if (score > maxScore) {
                    maxScore = score;
                    frontCameraId = id;
                }
            }

            return frontCameraId;
        } catch (Exception e) {
            AscfTrace.e("CameraUtil", e);
        }

        return "1";
    }

    /**
     * Missing characteristics count as zero. Only the first listed focal length is used.
     */
    @VisibleForTesting
    static float calculateCameraScore(CameraCharacteristics chars, boolean isWide) {
        float megapixels;
        Size pixelArraySize = chars.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

        if (pixelArraySize != null) {
            megapixels = (pixelArraySize.getWidth() * pixelArraySize.getHeight()) / 1_000_000.0f;
        } else {
            megapixels = 0.0f;
        }

        float focalLength;
        float[] availableFocalLengths = chars.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

        if (availableFocalLengths != null && availableFocalLengths.length > 0) {
            focalLength = availableFocalLengths[0];
        } else {
            focalLength = 0.0f;
        }

        float sensorArea;
        SizeF physicalSize = chars.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);

        if (physicalSize != null) {
            sensorArea = physicalSize.getWidth() * physicalSize.getHeight();
        } else {
            sensorArea = 0.0f;
        }

        // The sensor area is in square millimetres. Above 20 the base is 40 (wide) or -10
        // (folded), above 10 it is 20, otherwise 10.
        float baseScore = 10.0f;
        if (sensorArea > 20.0f) {
            baseScore = 40.0f + (isWide ? 0.0f : -50.0f);
        } else if (sensorArea > 10.0f) {
            baseScore = 20.0f;
        }

        float finalScore;
        // Example: a 25 mm² sensor of 4000x3000 (12 MP) with a 4 mm lens scores 40+96+24=160 when
        // wide and -10+24+12=26 when folded.
        if (isWide) {
            finalScore = baseScore + (megapixels * 8.0f) + (focalLength * 6.0f);
        } else {
            finalScore = baseScore + (megapixels * 2.0f) + (focalLength * 3.0f);
        }

        return finalScore;
    }
}
