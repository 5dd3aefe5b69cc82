package com.huawei.hms.iap.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.support.log.HMSLog;

/**
 * Safe accessors for intent extras.
 *
 */
public class IntentUtils {
    /**
     * Gets the value in the int form corresponding to the key from the intent.
     * @param intent Intent object, which cannot be empty
     * @param key key
     * @param defaultValue defaultValue
     * @return return the value in the int form corresponding to the key, returns  defaultValue if the value is not obtained
     */
    public static int safeGetIntExtra(@NonNull Intent intent, String key, int defaultValue) {
        // Catches Throwable, so any failure while reading extras gives defaultValue instead of
        // propagating.
        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (Throwable throwable) {
            HMSLog.e("IntentUtils", "safeGetIntExtra failed, " + throwable.getMessage());
            return defaultValue;
        }
    }

    /**
     * Gets the value in the string form corresponding to the key from the intent.
     * @param intent Intent object, which cannot be empty
     * @param key key
     * @return returns the value in the string form corresponding to the key; returns an empty character string if reading the value fails
     */
    public static String safeGetStringExtra(@NonNull Intent intent, String key) {
        // A failed read returns "", but a missing key still returns null from getStringExtra, so
        // callers must handle both.
        try {
            return intent.getStringExtra(key);
        } catch (Throwable throwable) {
            HMSLog.e("IntentUtils", "safeGetStringExtra failed, " + throwable.getMessage());
            return "";
        }
    }

    /**
     * Null, empty and unreadable values all give defaultValue; for example, an extra set to ""
     * returns defaultValue.
     */
    public static String getStringExtraOrDefault(@NonNull Intent intent, String key, String defaultValue) {
        String stringExtra = safeGetStringExtra(intent, key);
        return !TextUtils.isEmpty(stringExtra) ? stringExtra : defaultValue;
    }
}
