package com.huawei.fastapp;

import android.content.Intent;
import android.os.Bundle;

/**
 * Rejects an intent whose extras cannot be read (a malformed or foreign parcel), before a screen uses it.
 */
public final class IntentChecker {
    private IntentChecker() {
    }

    public static boolean isUnsupportedIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.size();
            }
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
