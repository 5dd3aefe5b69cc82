/*
 * Holds one process-wide IFastAppPreferences in a static field; getPreferences returns null until
 * setPreferences stores one, and each set replaces the previous instance and logs.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppPreferences;

public class FastAppPreferencesUtil {

    public static IFastAppPreferences preferences;

    public static IFastAppPreferences getPreferences() {
        return preferences;
    }

    public static void setPreferences(IFastAppPreferences preferences) {
        FastAppPreferencesUtil.preferences = preferences;
        FastLogUtils.iF("FastAppPreferencesUtil", "setFastAppPreferences end");
    }
}
