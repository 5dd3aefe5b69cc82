/*
 * Resets two preference values to 0 through PreferenceStore, and reports whether the device runs
 * Android 7.0, API level 24, or later.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

public class KeystoreUtils {
    public static void clearKeystore(Context context) {
        PreferenceStore.putInt("ucs_keystore_sp_key_t", 0, context);
    }

    public static void clearEcKeystore(Context context) {
        PreferenceStore.putInt("ucs_ec_keystore_sp_key_t", 0, context);
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
