/*
 * Helpers that build themed AlertDialog builders and restyle dialogs after creation. Builders pick
 * a theme from the EMUI version and the night-mode bits of the configuration. The styling helpers
 * set window background, button text colour and a rounded positive-button background from resource
 * ids, switching to dark resources only in night mode when isAboveAndroid9 is false. clearBlurFlag
 * uses reflection on a vendor window class and logs, then returns, when that class or any of its
 * members is missing.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * DialogUtil
 *
 */
public final class DialogUtil2 {
    public static final String LOG_TAG = "DialogUtil";

    /**
     * clearBlurFlag
     * @param dialog dialog2
     */
    public static void clearBlurFlag(AlertDialog dialog) {
        Class windowManagerEx;
        // Looks up the vendor WindowManagerEx class, finds its nested LayoutParamsEx, wraps the
        // dialog window's attributes in it and calls clearHwFlags with that class's static
        // FLAG_BLUR_BEHIND value.
        try {
            windowManagerEx = Class.forName("com.huawei.android.view.WindowManagerEx");
            for (Class class_LayoutParamsEx : windowManagerEx.getClasses()) {
                if (class_LayoutParamsEx.getName()
                    .equals("com.huawei.android.view.WindowManagerEx$LayoutParamsEx")) {
                    Constructor con = class_LayoutParamsEx.getConstructor(
                        WindowManager.LayoutParams.class);

                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    Object layoutParamsEx = con.newInstance(params);

                    Method method = class_LayoutParamsEx.getMethod("clearHwFlags",
                        Integer.TYPE);
                    Field field = class_LayoutParamsEx.getDeclaredField("FLAG_BLUR_BEHIND");
                    // FLAG_BLUR_BEHIND is read as a static field, so the object passed to getInt
                    // is ignored.
                    int value = field.getInt(class_LayoutParamsEx);
                    method.invoke(layoutParamsEx, value);

                    // Writes the same params object the wrapper was built around back to the
                    // window so the window applies its current attributes.
                    dialog.getWindow().setAttributes(params);
                }
            }

        }
        catch (InvocationTargetException ite) {
            FastLogUtils.eF(LOG_TAG, "InvocationTargetException");
        }
        catch (NoSuchMethodException nsme) {
            FastLogUtils.eF(LOG_TAG, "NoSuchMethodException");
        }
        catch (IllegalAccessException e) {
            FastLogUtils.eF(LOG_TAG, "IllegalAccessException");
        }
        catch (InstantiationException e) {
            FastLogUtils.eF(LOG_TAG, "InstantiationException");
        }
        catch (ClassNotFoundException e) {
            FastLogUtils.eF(LOG_TAG, "ClassNotFoundException");
        }
        catch (NoSuchFieldException e2) {
            FastLogUtils.eF(LOG_TAG, "NoSuchFieldException");
        }
    }

    /**
     * A null context gives a null builder; otherwise style 0 is passed, meaning no explicit theme.
     */
    public static Builder createDialogBuilder(Context context) {
        if (context == null) {
            return null;
        }
        return createThemedBuilder(context, 0);
    }

    /**
     * On EMUI (version above 0) the given style is used, and 0 falls back to the builder's default
     * theme. Elsewhere the style argument is ignored and a DeviceDefault dark or light alert theme
     * is chosen from night mode.
     */
    public static Builder createThemedBuilder(Context context, int style) {
        if (EMUISupportUtil.getInstance().getEmuiVersion() > 0) {
            if (style != 0) {
                return new Builder(context, style);
            }
            else {
                return new Builder(context);
            }
        }
        else {
            // Masking uiMode with 48 keeps the night-mode bits, and 32 means night is on. For
            // example, a uiMode of 0x21 masks to 32 and gets the dark theme on Android 10 or
            // later; below Android 10 it still gets the light theme.
            if ((context.getResources().getConfiguration().uiMode & 48) == 32
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // night mode on Android 10 and above
                return new Builder(context,
                    android.R.style.Theme_DeviceDefault_Dialog_Alert);
            }
            return new Builder(context,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }
    }

    /**
     * create new Builder
     *
     * @param context 上下文
     * @return the newly created Builder
     */
    public static Builder createPositiveBuilder(Context context) {
        if (context == null) {
            return null;
        }
        // getIdentifier returns 0 when the style name is not found, which createThemedBuilder
        // treats as no explicit style.
        return createThemedBuilder(context,
            Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert.Positive",
                null, null));
    }

    public static Builder createAlertBuilder(Context context) {
        if (context == null) {
            return null;
        }
        return createThemedBuilder(context,
            Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null));
    }

    /**
     * The colour id is resolved and applied only in night mode when isAboveAndroid9 is false; in
     * every other case the text keeps its current colour.
     */
    public static void setDialogTextColor(Context context, TextView text, int color) {
        if (context != null && text != null) {
            if (ActivityUtils.isNightModeActive(context) && !ActivityUtils.isAboveAndroid9()) {
                int textColor = context.getResources().getColor(color);
                text.setTextColor(textColor);
            }
        }
    }

    public static void setDialogBackground(Context context, Dialog dialog, int whiteBackgroundId,
                                    int darkBackgroundId) {
        if (context == null || dialog == null) {
            FastLogUtils.wF(LOG_TAG, "setDialogBackground params null");
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            FastLogUtils.wF(LOG_TAG, "setDialogBackground window null");
            return;
        }
        // Same condition as setDialogTextColor, so the dark background is used only in night mode
        // when isAboveAndroid9 is false, and the white one in all other cases.
        if (ActivityUtils.isNightModeActive(context) && !ActivityUtils.isAboveAndroid9()) {
            window.setBackgroundDrawableResource(darkBackgroundId);
        }
        else {
            window.setBackgroundDrawableResource(whiteBackgroundId);
        }
    }

    public static void setDialogButtonBackground(Context context, AlertDialog dialog, int color) {
        if (context == null || dialog == null) {
            FastLogUtils.wF(LOG_TAG, "setDialogButtonBackground params null");
            return;
        }
        // getButton gives null until the dialog's buttons exist, so this must run after the dialog
        // is shown or it only logs a warning.
        View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton == null) {
            FastLogUtils.wF(LOG_TAG, "setDialogButtonBackground button null");
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is in pixels, and the colour argument is a resource id resolved
        // against the context.
        drawable.setCornerRadius(200);
        drawable.setColor(context.getResources().getColor(color));
        positiveButton.setBackground(drawable);
    }

    public static void setDialogButtonColors(Context context, AlertDialog dialog, int colorPositive,
                                      int colorNegative) {
        if (context == null || dialog == null) {
            FastLogUtils.wF(LOG_TAG, "setDialogButtonColor params null");
            return;
        }
        TextView positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        TextView negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Both buttons must exist; if either is missing, neither is recoloured.
        if (positiveButton == null || negativeButton == null) {
            FastLogUtils.wF(LOG_TAG, "setDialogButtonColor button null");
            return;
        }
        int positiveColor = context.getResources().getColor(colorPositive);
        positiveButton.setTextColor(positiveColor);
        int negativeColor = context.getResources().getColor(colorNegative);
        negativeButton.setTextColor(negativeColor);
    }
}
