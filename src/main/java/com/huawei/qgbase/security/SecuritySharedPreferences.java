/*
 * Process-wide store backed by the preferences file named in SECURITY_SHARED_PREFERENCES_NAME.
 * getInstance creates it once under LOCK; later calls return the same instance and ignore the
 * context they pass.
 */
package com.huawei.qgbase.security;

import android.content.Context;

import com.huawei.qgbase.storage.SharedPreferencesWrapper;

/**
 * 安全sp类
 */
public class SecuritySharedPreferences extends SharedPreferencesWrapper {
    private static final String SECURITY_SHARED_PREFERENCES_NAME = "securitySp";
    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static final byte[] LOCK = new byte[0];
    private static SecuritySharedPreferences ssp;
    public SecuritySharedPreferences(Context context) {
        super(context, SECURITY_SHARED_PREFERENCES_NAME);
    }

    public static SecuritySharedPreferences getInstance(Context context) {
        synchronized (LOCK) {
            if (ssp == null) {
                ssp = new SecuritySharedPreferences(context);
            }
            return ssp;
        }
    }
}
