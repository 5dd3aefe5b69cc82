/*
 * Static facade over CutoutUtils: each method forwards its arguments unchanged to the CutoutUtils
 * method of the same name and returns nothing. The private constructor keeps the class from being
 * instantiated. The four applyWindowInsetsView overloads differ only in how the target views are
 * given (a single view, a view id, or a list), and the last one also passes a UI flag and cutout
 * mode. setUIFlag and setcutoutMode pass the same kinds of values on their own.
 */
package com.huawei.appgallery.foundation.emui;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.huawei.appgallery.aguikit.device.CutoutUtils;

import java.util.ArrayList;

public final class EmuiCutoutUtils {

    /**
     * Never called, so callers can only use the static forwarding methods.
     */
    private EmuiCutoutUtils() {
    }

    public static void applyWindowInsetsView(Activity activity, View view, View titleView, boolean needTopPadding) {
        CutoutUtils.applyWindowInsetsView(activity, view, titleView, needTopPadding);
    }

    public static void applyWindowInsetsView(Activity activity, int viewId, View view, boolean needTopPadding) {
        CutoutUtils.applyWindowInsetsView(activity, viewId, view, needTopPadding);
    }

    /**
     * Passes the list object itself to CutoutUtils without copying it.
     */
    public static void applyWindowInsetsView(Activity activity, ArrayList<View> arrayList, View view,
                                             boolean needTopPadding) {
        CutoutUtils.applyWindowInsetsView(activity, arrayList, view, needTopPadding);
    }

    public static void applyWindowInsetsView(Activity activity, ArrayList<View> arrayList, View view, int uiFlag,
                                             String cutoutMode, boolean needTopPadding) {
        CutoutUtils.applyWindowInsetsView(activity, arrayList, view, uiFlag, cutoutMode, needTopPadding);
    }

    public static void notchOpen(Activity activity) {
        CutoutUtils.notchOpen(activity);
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        CutoutUtils.setFullScreenWindowLayoutInDisplayCutout(window);
    }

    public static void setUIFlag(Activity activity, int flag) {
        CutoutUtils.setUIFlag(activity, flag);
    }

    public static void setcutoutMode(Activity activity, String mode) {
        CutoutUtils.setcutoutMode(activity, mode);
    }
}
