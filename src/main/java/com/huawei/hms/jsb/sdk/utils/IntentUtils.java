package com.huawei.hms.jsb.sdk.utils;

import android.content.Intent;

/**
 * Makes an intent that came from another package safe to start or read.
 */
public final class IntentUtils {
    private static final int GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION
        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;

    private IntentUtils() {
    }

    /**
     * Drops the uri grant flags, so the intent passes on no access to this app's files.
     */
    public static Intent modifyIntentBehaviorsSafe(Intent intent) {
        if (intent != null) {
            intent.setFlags(intent.getFlags() & ~GRANT_FLAGS);
        }
        return intent;
    }
}
