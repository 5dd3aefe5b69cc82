/*
 * Abstract base class with four nullable CaptureConfig getters and a release hook, all of which do
 * nothing here, so a subclass overrides only the ones it needs. It is limited to API level 21 and
 * above.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Default implementations provide no configuration.
 */
@RequiresApi(21)
public abstract class CameraConfigProvider2 {
    public @Nullable androidx.camera.core.impl.CaptureConfig getRepeatingConfig() {
        return null;
    }

    public @Nullable androidx.camera.core.impl.CaptureConfig getEnableConfig() {
        return null;
    }

    public @Nullable androidx.camera.core.impl.CaptureConfig getInitConfig() {
        return null;
    }

    public void release() {}

    public @Nullable androidx.camera.core.impl.CaptureConfig getDisableConfig() {
        return null;
    }
}
