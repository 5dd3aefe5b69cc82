package com.huawei.fastapp;

/**
 * Activity result helper.
 */
public final class ActivityResultHelper {

    /**
     * Handles an activity result; does nothing.
     * @param callback callback
     * @param result result
     * @param requestCode Request Code.
     */
    public static void handleActivityResult(ResultCallback4 callback, Object result, int requestCode) {
    }
}
