package com.huawei.fastapp;

import android.content.Context;
import android.provider.Settings;

import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;

/**
 * The per-package app id InstanceAaidCache stores: the SHA-256 (hex) of the package name plus this device's key,
 * the Android id, so one package gets one stable id per device.
 */
public final class AppIdGenerator {
    private AppIdGenerator() {
    }

    public static String generate(String seed) {
        return HEX.encodeString(SHA256.digest(seed), false);
    }

    public static String getDeviceKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
