package com.huawei.fastapp;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Callback Class of Huawei Fastapp
 */
public class FastAppCallback {

    /**
     * Numeric state codes. Nothing shown here gives them a meaning.
     */
    public static final int STATE_1 = 1;

    public static final int STATE_2 = 2;

    public static final int STATE_3 = 3;

    public static final int STATE_4 = 4;

    public static final int STATE_5 = 5;

    public static final int STATE_6 = 6;

    /**
     * Restricted to the library scope, so lint flags use of this constant outside the library even
     * though it is public.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final String MODE_ONLINE = "online";

    /**
     * Handle event
     *
     * @param action action string
     * @param params parameters
     */
    public void onEvent(@NonNull String action, @Nullable Bundle params) {
    }

    /**
     * Handle request
     *
     * @param action action string
     * @param data   request data
     * @return request result, null by default
     */
    @Nullable
    public Bundle onRequest(@NonNull String action, @Nullable Bundle data) {
        // The default is null, meaning no result. Subclasses override only the callbacks they
        // need, because every other method here is an empty no-op.
        return null;
    }

    /**
     * Receive layout change
     *
     * @param width   view width
     * @param height  view height
     * @param padding padding
     */
    public void onLayoutChanged(@Dimension(unit = Dimension.PX) int width,
            @Dimension(unit = Dimension.PX) int height, @NonNull Bundle padding) {
    }

    /**
     * Receive result
     *
     * @param data result data
     */
    public void onResult(@Nullable Bundle data) {
    }

    /**
     * Receive status call back
     *
     * @param code status code
     * @param data status data
     */
    public void onStatus(int code, @Nullable Bundle data) {
    }

    /**
     * Receive message
     *
     * @param action action string
     * @param data   message data
     */
    public void onMessage(@NonNull String action, @Nullable Bundle data) {
    }

    /**
     * Receive navigate callback message
     *
     * @param navigateMode navigate mode
     * @param url         url address
     * @param success     if the call is success
     * @param data        navigate data
     */
    public void onNavigate(int navigateMode, @NonNull Uri url, boolean success, @Nullable Bundle data) {
    }
}
