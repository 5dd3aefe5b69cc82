package com.huawei.flexiblelayout.css.util;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;

/**
 * Tells whether the layout runs on a Huawei phone (by brand or manufacturer).
 */
public final class EmuiHelper {
    private static final EmuiHelper INSTANCE = new EmuiHelper();

    private EmuiHelper() {
    }

    public static EmuiHelper getInstance() {
        return INSTANCE;
    }

    public boolean isHwPhone() {
        return DeviceInfoUtil.isHwBrand();
    }
}
