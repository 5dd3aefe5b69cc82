/*
 * Lets an activity window use the display cutout area on EMUI 9.0 and later, through reflection.
 * setcutoutMode reads a named int constant of WindowManager.LayoutParams and writes it into the
 * window's layoutInDisplayCutoutMode. It does this only when the secure setting
 * display_notch_status is 0. setFullScreenWindowLayoutInDisplayCutout instead adds a flag through
 * LayoutParamsEx.addHwFlags. Any reflection failure is logged at debug level and leaves the window
 * unchanged.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.appgallery.agreement.AgreementLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CutoutUtils {
    /**
     * short_edges mode
     */
    public static final String SHORT_EDGES_MODE = "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES";
    private static final String TAG = "CutoutUtils";
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    private static final int NOTCHOPEN = 0;
    private static final int NOTCHCLOSE = 1;

    /**
     * set window mode.
     *
     * @param activity activity
     * @param field field
     */
    public static void setcutoutMode(final Activity activity, final String field) {
        if (EMUISupportUtil.getEmuiVersion() < EMUISupportUtil.EMUI9_0) {
            return;
        }
        // A missing setting reads as 0, which equals NOTCHOPEN, so the code goes on; any other
        // value, such as NOTCHCLOSE (1), returns early.
        if (Settings.Secure.getInt(activity.getContentResolver(), DISPLAY_NOTCH_STATUS, 0) != NOTCHOPEN) {
            return;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        try {
            Field layoutMode = layoutParams.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            // The field argument must name a constant declared on the window's LayoutParams class,
            // such as SHORT_EDGES_MODE; any other name raises NoSuchFieldException, which is
            // logged.
            Field shortEdgesMode = layoutParams.getClass().getDeclaredField(field);
            // The constant is static, so getInt ignores its object argument, and the value is
            // written into the window's own attributes object in place.
            layoutMode.set(layoutParams, shortEdgesMode.getInt(layoutParams));
        } catch (NoSuchFieldException exception) {
            AgreementLog.LOG.d(TAG, "Fail to reflect WindowManager.LayoutParams.layoutInDisplayCutoutMode.");
        } catch (Exception exception) {
            AgreementLog.LOG.d(TAG, "Fail to reflect WindowManager.LayoutParams.layoutInDisplayCutoutMode.");
        }
    }

    /**
     * set FullScreen Window LayoutInDisplayCutout
     *
     * @param window the window in which to add the flag
     */
    @SuppressLint("NewApi")
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        // A null window is ignored, as are devices below EMUI9_0.
        if (window == null) {
            return;
        }
        if (EMUISupportUtil.getEmuiVersion() < EMUISupportUtil.EMUI9_0) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // A LayoutParamsEx is built from the window's current attributes, and the flag is then
            // added through that object.
            Object layoutParamsExObj = con.newInstance(attributes);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (ClassNotFoundException exception) {
            AgreementLog.LOG.d(TAG, "Fail to reflect LayoutParamsEx.addHwFlags.");
        } catch (NoSuchMethodException exception) {
            AgreementLog.LOG.d(TAG, "Fail to reflect LayoutParamsEx.addHwFlags.");
        } catch (Exception exception) {
            AgreementLog.LOG.d(TAG, "Fail to reflect LayoutParamsEx.addHwFlags.");
        }
    }
}
