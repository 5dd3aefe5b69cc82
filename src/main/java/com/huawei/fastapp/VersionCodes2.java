package com.huawei.fastapp;

import androidx.annotation.RequiresApi;

/**
 * These are plain int API levels, to compare against Build.VERSION.SDK_INT.
 */
@RequiresApi(21)
public final class VersionCodes2 {

    /**
     * The API level of Android 13.
     */
    public static final int ANDROID_13 = 33;

    /**
     * The API level of Android 14.
     */
    public static final int ANDROID_14 = 34;
}
