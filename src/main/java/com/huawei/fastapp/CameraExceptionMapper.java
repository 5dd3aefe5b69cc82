/*
 * Converts a camera-access exception from the camera2 compat layer into a
 * CameraUnavailableException, translating its reason code through a fixed switch and keeping the
 * original exception as the cause so its message and stack trace stay reachable.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.core.CameraUnavailableException;

/**
 * 转换CameraAccessExceptionCompat为CameraUnavailableException.
 */
@RequiresApi(21)
public final class CameraExceptionMapper {
    @NonNull
    public static CameraUnavailableException toCameraUnavailable(
        @NonNull CameraAccessExceptionCompat e) {
        // 原因码1-5保持不变，10001映射为6，其余映射为0
        int reason = 0;
        // A code not listed here, such as 7 or 10002, reaches the default branch and leaves reason
        // at its initial 0.
        switch (e.getReason()) {
            case 1:
                reason = 1;
                break;
            case 2:
                reason = 2;
                break;
            case 3:
                reason = 3;
                break;
            case 4:
                reason = 4;
                break;
            case 5:
                reason = 5;
                break;
            case 10001:
                reason = 6;
                break;
            default:
                break;
        }
        return new CameraUnavailableException(reason, e);
    }
}
