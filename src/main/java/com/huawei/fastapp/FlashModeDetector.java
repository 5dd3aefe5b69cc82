/*
 * Decides whether any request in a camera2 capture batch asks for a flash auto-exposure mode. The
 * check only runs when a provider was found at construction and the caller says flash is
 * supported.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(21)
public class FlashModeDetector {

    public final boolean flashProviderAvailable;

    public FlashModeDetector() {
        // Fixed once per instance: true only when ServiceLoaderUtils finds an implementation of
        // the check class.
        flashProviderAvailable = ((SamsungA716Check)ServiceLoaderUtils.get(SamsungA716Check.class)) != null;
    }

    /**
     * 检查闪光灯是否已开启或正在打开
     */
    public boolean isFlashModeActive(@NonNull List<CaptureRequest> batchedRequests, boolean isFlashSupported) {
        // Either gate being off short-circuits the scan, so the batch is not read at all.
        if (!flashProviderAvailable || !isFlashSupported) {
            return false;
        }
        for (CaptureRequest request : batchedRequests) {
            int aeMode = request.get(CaptureRequest.CONTROL_AE_MODE);
            // The first request in auto-flash or always-flash AE mode ends the scan with true;
            // other AE modes are skipped.
            if (aeMode == CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH ||
                aeMode == CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
                return true;
            }
        }
        return false;
    }
}
