/*
 * Static lookup of CameraConfigProvider instances by class, using one shared ComponentRegistry3
 * built from HardwareFeatureProviders.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = 21)
public class ViewModelLocator {

    @NonNull
    public static final ComponentRegistry3 viewModelProvider =
        new ComponentRegistry3(HardwareFeatureProviders.getFeatureProviders());

    @Nullable
    public static <T extends CameraConfigProvider> T getViewModel(@NonNull Class<T> aClass) {
        // May return null, as the annotation allows, when findPlugin has nothing for the class.
        return viewModelProvider.findPlugin(aClass);
    }
}
