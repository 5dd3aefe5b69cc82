/*
 * Two clock kinds, uptime and real time, for Android 5.0 and up.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * The enumeration timing type.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public enum  TimeType {
    UPTIME,

    REALTIME
}
