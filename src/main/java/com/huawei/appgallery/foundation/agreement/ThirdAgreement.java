/*
 * Builds the intent for the protocol action and wraps it in an activity PendingIntent, optionally
 * carrying an extra-data string under KEY_EXTRA_DATA.
 */
package com.huawei.appgallery.foundation.agreement;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class ThirdAgreement {
    public static final String KEY_EXTRA_DATA = "String.extraData";
    public static final String PROTOCOL_ACTION = "com.huawei.appmarket.intent.action.PROTOCOL";

    @NonNull
    public static PendingIntent getPendingIntent(@NonNull Context context) {
        return PendingIntent.getActivity(context, 0, getIntent(context), 134217728);
    }

    @NonNull
    public static Intent getIntent(@NonNull Context context) {
        Intent intent = new Intent(PROTOCOL_ACTION);
        // Setting the package keeps the action from resolving to another app's activity.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    @NonNull
    public static PendingIntent getPendingIntent(@NonNull Context context, String extraData) {
        Intent intent = getIntent(context);
        intent.putExtra(KEY_EXTRA_DATA, extraData);
        return PendingIntent.getActivity(context, 0, intent, 134217728);
    }
}
