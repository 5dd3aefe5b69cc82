/*
 * Stores one process-wide Context in a static field; helpers that read it get null until
 * setContext runs.
 */
package com.huawei.hms.petalspeed.speedtest.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;

public class ContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(@NonNull Context ctx) {
        context = ctx;
    }
}
