/*
 * Switches the window of a static activity between immersive full-screen and the normal system-bar
 * state. Callers set activity and noImmersiveFlags, then call applyFullScreenFlags. It reads the
 * View flag constants by reflection, ORs them into one mask and passes that mask reflectively to
 * setSystemUiVisibility on the decor view.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

public final class FullScreenHelper {
    public static Boolean noImmersiveFlags;
    public static Activity activity;

    /**
     * Whether the immersive full-screen flags are in force (applyFullScreenFlags ran with
     * noImmersiveFlags false): the system bars are hidden, so a page leaves their colours alone.
     */
    public static boolean isImmersive() {
        return Boolean.FALSE.equals(noImmersiveFlags);
    }

    public static void applyFullScreenFlags() {
        if (activity == null) {
            return;
        }
        ArrayList<Integer> flags = new ArrayList<>();
        // noImmersiveFlags is unboxed here, so it must be set before this call. When it is true no
        // flag is collected and a mask of 0 is applied.
        if (!noImmersiveFlags) {
            flags.add((Integer) ReflectUtils.getStaticFieldValue(
                View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY"));
            flags.add((Integer) ReflectUtils.getStaticFieldValue(
                View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION"));
            flags.add((Integer) ReflectUtils.getStaticFieldValue(
                View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION"));
            flags.add((Integer) ReflectUtils.getStaticFieldValue(
                View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN"));
            flags.add((Integer) ReflectUtils.getStaticFieldValue(
                View.class, "SYSTEM_UI_FLAG_FULLSCREEN"));
            flags.add((Integer) ReflectUtils.getStaticFieldValue(
                View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE"));
        }
        int flagsFinal = 0;
        for (Integer flag : flags) {
            // A constant that reflection could not read comes back null and is skipped, so the
            // mask holds only the flags that were found.
            if (flag != null) {
                flagsFinal |= flag;
            }
        }
        Object[] param = new Object[] {Integer.valueOf(flagsFinal)};
        ReflectUtils.invokeMethod(activity.getWindow().getDecorView(), "setSystemUiVisibility", new Class[] {int.class}, param);
    }
}
