package com.huawei.appgallery.aguikit.device.internal;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

/** Maps a ROM class name to the package of the running ROM: Honor's from Magic API 33 on. */
public final class RomAdapterClass {
    private static final String HUAWEI_PREFIX = "com.huawei.android.";

    private static final String HONOR_PREFIX = "com.hihonor.android.";

    private static final int HONOR_MAGIC_API = 33;

    private RomAdapterClass() {
    }

    public static String getClassPath(String huaweiClassName) {
        if (huaweiClassName != null && huaweiClassName.startsWith(HUAWEI_PREFIX)
            && EMUISupportUtil.getInstance().getMagicApiLevel() >= HONOR_MAGIC_API) {
            return HONOR_PREFIX + huaweiClassName.substring(HUAWEI_PREFIX.length());
        }
        return huaweiClassName;
    }
}
