/*
 * Static pass-throughs to ContextCompat: each method forwards its arguments unchanged and returns
 * ContextCompat's answer, so the permission checks return PackageManager.PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/**
 * Permission checks and resource reads that work on every API level, through androidx ContextCompat.
 */
public final class PermissionChecker2 {

    private PermissionChecker2() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermission(Context context, String permission) {
        // Same call as checkSelfPermission; both check this app's own grant of the permission.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * On API 23 and later the colour is resolved against the context's theme.
     */
    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The colour of the resource, for ImageView.setColorFilter(int). */
    public static int getColorFilter(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static Executor getMainExecutor(Context context) {
        // Tasks posted to this executor run on the main thread.
        return ContextCompat.getMainExecutor(context);
    }
}
