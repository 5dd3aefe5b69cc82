package com.huawei.fastapp;

/**
 * Hears whether the user granted a permission that was asked for at run time.
 */
public interface DynamicPermissionListener {
    /**
     * The answer to a permission request; by default handed to {@link #onResult(boolean)}.
     *
     * @param permissionGranted whether the permission is granted
     */
    default void onRequestDynamicPermissionResult(boolean permissionGranted) {
        onResult(permissionGranted);
    }

    /**
     * The answer, for listeners that take it under this name.
     *
     * @param isAgreed whether the user agreed
     */
    default void onResult(boolean isAgreed) {
    }
}
