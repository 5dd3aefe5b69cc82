/*
 * Holds one lazily created, lock-guarded instance that stores a method list and an enabled flag.
 * updateSwitchValue splits a non-empty comma-separated value into the list and sets enabled. A
 * null or empty value leaves both fields unchanged, and no method here resets enabled once it is
 * set.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.util.Arrays;

public class UcsSupportManager {
    public static final String TAG = "UcsSupportManager";
    public static final String CONFIG_KEY =
            "CONFIG.NETWORK_ENABLE_UCS_METHOD_LIST_ANDROID";
    public static UcsSupportManager instance;
    public static final Object LOCK = new Object();
    public String[] ucsMethodList = new String[]{};
    public boolean enabled = false;

    /**
     * UcsSupportManager
     *
     * @return the shared UcsSupportManager instance
     */
    public static UcsSupportManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UcsSupportManager();
            }
            return instance;
        }
    }

    public String[] getMethodList() {
        return ucsMethodList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * updateSwitchValue
     *
     * @param value comma separated method list
     */
    public void updateSwitchValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Example: "a,b" yields ["a", "b"]; split drops trailing empty strings, so "a,," yields
        // ["a"], but spaces around names are kept.
        ucsMethodList = value.split(",");
        AppLogger.e(TAG, "geUCSSwitchValue"
                + " methodList = "
                + Arrays.toString(ucsMethodList));
        enabled = true;
    }

}
