package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Sets the bounds of a view through the framework method while it is available.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class ViewLayoutCompat extends ViewUtilsBase {
    /**
     * Static, so one NoSuchMethodError turns off the framework call for every instance in the
     * process. After that the method does nothing.
     */
    public static boolean nativeLayoutAvailable = true;

    @SuppressLint("NewApi")
    @Override
    public void setLeftTopRightBottom(@NonNull View view, int left, int top, int right, int bottom) {
        if (nativeLayoutAvailable) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError ignored) {
                // Method is unavailable in framework. Remember this to avoid second NoSuchMethodError.
                nativeLayoutAvailable = false;
            }
        }
    }
}
