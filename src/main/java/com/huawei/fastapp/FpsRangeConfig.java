package com.huawei.fastapp;

import android.hardware.camera2.CaptureRequest;
import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Applies the auto-exposure target fps range to capture requests.
 */
@RequiresApi(21)
public class FpsRangeConfig {
    @Nullable
    public final Range<Integer> fpsRange;

    public FpsRangeConfig(@NonNull ComponentRegistry componentRegistry) {
        FpsRangeProvider fpsRangeProvider = componentRegistry.findPlugin(FpsRangeProvider.class);
        // With no provider, fpsRange stays null and applyTo leaves the request untouched.
        if (fpsRangeProvider == null) {
            this.fpsRange = null;
        } else {
            this.fpsRange = fpsRangeProvider.getFpsRange();
        }
    }

    /**
     * Set the fps range to builder.
     *
     * @param optSet the capture request builder to be set
     */
    public void applyTo(@NonNull CaptureConfig.CaptureRequestBuilder optSet) {
        // A provider may also return null, which is handled the same way as having no provider.
        if (fpsRange != null) {
            optSet.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
        }
    }
}
