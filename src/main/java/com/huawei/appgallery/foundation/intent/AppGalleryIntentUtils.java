/*
 * Normalizes any Intent, including null, into a SafeIntent.
 */
package com.huawei.appgallery.foundation.intent;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeIntent;

public class AppGalleryIntentUtils {

    @NonNull
    public static SafeIntent toSafeIntent(@Nullable Intent intent) {
        // Returning an existing SafeIntent as-is avoids wrapping it a second time.
        if (intent instanceof SafeIntent) {
            return (SafeIntent) intent;
        } else {
            return new SafeIntent(intent);
        }
    }
}
