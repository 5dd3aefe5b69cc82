/*
 * DeviceInfoApi whose getDeviceName always returns null, so no device name is reported.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

public class NullableTextProvider implements DeviceInfoApi {
    @Override
    public @Nullable String getDeviceName() {
        return null;
    }
}
