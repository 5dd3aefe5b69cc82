/*
 * Reports whether any capture request in a list asks for flash exposure, meaning the AE mode is
 * auto-flash or always-flash, but only when flash support is detected and the caller says auto
 * flash is on.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CaptureRequest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class AeModeChecker {
    /**
     * Fixed once per instance: true when the lookup for AutoFlashQuirk returns a non-null value.
     */
    public final boolean hasFlash = ServiceLocator3.get(AutoFlashQuirk.class) != null;

    public boolean hasAutoFlashRequest(@NonNull List<CaptureRequest> captureRequests, boolean autoFlashOn) {
        // Either condition being false ends the check early without reading any request, so an
        // empty list also yields false.
        if (!hasFlash || !autoFlashOn) {
            return false;
        }
        for (CaptureRequest captureRequest : captureRequests) {
            int aeMode = captureRequest.get(CaptureRequest.CONTROL_AE_MODE);
            if (aeMode == CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                    || aeMode == CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
                return true;
            }
        }
        return false;
    }
}
