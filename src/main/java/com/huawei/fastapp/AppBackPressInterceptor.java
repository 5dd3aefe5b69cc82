package com.huawei.fastapp;

import android.app.Activity;

/**
 * back press interceptor
 */
public final class AppBackPressInterceptor {

    /**
     * handle back press
     *
     * @param appNavigator app navigator
     * @param activity activity
     * @param packageName packageName
     * @param responseListener response listener
     * @return whether handled
     */
    public static boolean handleBackPress(AppNavigator appNavigator, Activity activity, String packageName,
                                          AppNavigator.ResponseListener responseListener) {
        // Always returns false, so the caller handles the back press itself. No argument is read.
        return false;
    }

}
