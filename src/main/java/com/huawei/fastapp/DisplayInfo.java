package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * The system UI facts that CouponEntranceUtil places the coupon entrance by: whether the device runs MagicUI (the
 * system reports a MagicUI version, as DeviceUtils3.getEmuiVersion reads it when there is no EMUI version).
 */
public class DisplayInfo {
    public boolean isMagicUI() {
        return TextUtils.isEmpty(DeviceUtils3.getSystemProperty("ro.build.version.emui"))
            && !TextUtils.isEmpty(DeviceUtils3.getSystemProperty("ro.build.version.magic"));
    }
}
