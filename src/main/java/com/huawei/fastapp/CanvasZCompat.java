package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CanvasZCompat {
    public static Method insertReorderBarrierMethod;
    public static Method insertInorderBarrierMethod;
    /**
     * Set after the first lookup whether or not it found the methods, so reflection is attempted
     * only once.
     */
    public static boolean reflectionInitialized;

    /**
     * Enables or disables Z reordering on the given canvas.
     * Uses enableZ/disableZ from API 29 on, the hidden reorder/inorder barrier methods
     * through reflection below API 28, and throws on API 28.
     *
     * @param isEnabled whether Z reordering should be enabled
     */
    @SuppressLint({"SoonBlockedPrivateApi"})
    public static void setCanvasZ(@NonNull Canvas canvas, boolean isEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isEnabled) {
                canvas.enableZ();
            } else {
                canvas.disableZ();
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            throw new IllegalStateException("This method doesn't work on Pie!");
        } else {
            // Below API 28, recording order is switched with the reorder and inorder barriers
            if (!reflectionInitialized) {
                try {
                    // If this lookup throws, the second lookup is skipped and both methods stay
                    // null, which makes later calls do nothing.
                    insertReorderBarrierMethod = Canvas.class.getDeclaredMethod("insertReorderBarrier");
                    insertReorderBarrierMethod.setAccessible(true);
                    insertInorderBarrierMethod = Canvas.class.getDeclaredMethod("insertInorderBarrier");
                    insertInorderBarrierMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    // A missing method stays null and is skipped below
                }
                reflectionInitialized = true;
            }
            try {
                // Enabling invokes only the reorder barrier, and disabling invokes only the
                // inorder barrier.
                if (isEnabled && insertReorderBarrierMethod != null) {
                    insertReorderBarrierMethod.invoke(canvas);
                }
                if (!isEnabled && insertInorderBarrierMethod != null) {
                    insertInorderBarrierMethod.invoke(canvas);
                }
            } catch (IllegalAccessException e) {
                // Silently ignored
            } catch (InvocationTargetException e) {
                // Exceptions thrown inside the barrier method are rethrown unchecked, carrying the
                // original cause.
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
