/*
 * Reads the device's default screen density from the ro.sf.lcd_density system property and caches
 * it after the first successful parse.
 */
package com.huawei.appgallery.videokit.impl.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.huawei.appgallery.videokit.VideoKitLog;

import java.lang.reflect.Method;

public final class Utils {
    private static final String TAG = "Utils";

    private static int defaultDpi;

    private Utils() {
    }

    /**
     * 获取设备标准密度
     *
     * @return 设备的标准密度
     */
    public static int getDefaultDpi() {
        // Zero doubles as not cached, so an empty or unparsable property is read again on every
        // call and 0 is returned.
        if (defaultDpi != 0) {
            return defaultDpi;
        }
        String dpi = getSystemProperties("ro.sf.lcd_density", "");
        if (TextUtils.isEmpty(dpi)) {
            VideoKitLog.LOG.w(TAG, "getDefaultDpi from system is empty.");
            return 0;
        }
        try {
            defaultDpi = Integer.parseInt(dpi);
            return defaultDpi;
        } catch (NumberFormatException numberFormat) {
            VideoKitLog.LOG.e(TAG, "getDefaultDpi format num meet exception");
            return 0;
        }
    }

    private static String getSystemProperties(String key, String defaultValue) {
        String value;
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", new Class[] {String.class, String.class});
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Exception ex) {
            VideoKitLog.LOG.e(TAG, "Exception while getting system property error!");
            return defaultValue;
        }
        return value;
    }
}
