package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * obtain the camera config providers that apply to this device
 */
@RequiresApi(21)
public class HardwareFeatureProviders {
    /**
     * get camera config providers list
     *
     * @return camera config providers list
     */
    @NonNull
    public static List<CameraConfigProvider> getFeatureProviders() {
        // The list may be empty. Camera2Provider always comes before FallbackCameraProvider, and
        // each call returns new instances.
        List<CameraConfigProvider> providers = new ArrayList<>();

        if (Camera2Provider.isRequired()) {
            providers.add(new Camera2Provider());
        }
        if (FallbackCameraProvider.isRequired()) {
            providers.add(new FallbackCameraProvider());
        }
        return providers;
    }

}
