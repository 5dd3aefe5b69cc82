package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Records the intents that the app's receivers take (AppActivityBroaderCastReceiver): the action,
 * the receiving process and the names of the extras, never their values.
 */
public final class Trace {
    private static final String TAG = "Trace";

    private Trace() {
    }

    public static void recordIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("intent ").append(intent.getAction());
        if (context != null) {
            sb.append(" in ").append(ProcessUtils.getCurrentProcessName(context));
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                sb.append(" extras ").append(extras.keySet());
            }
        } catch (RuntimeException e) {
            // A bundle with a class this process cannot load is only logged without its extras.
            sb.append(" extras unreadable");
        }
        FastLogUtils.iF(TAG, sb.toString());
    }
}
