/*
 * Keeps the fold state of GRL foldable screens in static fields and refreshes the wide-screen
 * policy when that state changes. When the class loads on a GRL screen, a FoldStateMonitor is
 * seeded with the fold state, read by reflection, and with the display rotation.
 * updatePolicyForFold later re-reads both values, compares them with the monitor's cached state,
 * and sets fullExpand and stateChanged. isWideScreenFold reads only the cached state, so it
 * reflects the latest seed or update rather than a live query.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.reflect.Method;

public class FitGRLFoldScreenUtils {
    public static final String TAG = "FitGRLFoldScreenUtils";

    /**
     * Starts false and becomes true only through setGrlFoldDevice; the static block can only clear
     * it, so updatePolicyForFold returns false early until a caller sets it.
     */
    public static boolean grlFoldDevice;

    /**
     * Stays null when the screen is not a GRL fold screen or the reflective class is missing,
     * which is why readers null-check it first.
     */
    public static FoldStateMonitor foldScreenManager;

    public static boolean fullExpand;

    /**
     * Set true by updatePolicyForFold on any state change and never cleared there; only
     * setStateChanged resets it.
     */
    public static boolean stateChanged;

    public static Class<?> foldScreenManagerClass;

    static {
        if (DeviceUtils3.isGrlFoldScreen()) {
            try {
                foldScreenManagerClass = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
                foldScreenManager = new FoldStateMonitor();
                foldScreenManager.setFoldState(getFoldState());
                foldScreenManager.setDisplayRotation(getDisplayRotation());
            } catch (ClassNotFoundException e) {
                grlFoldDevice = false;
                FastLogUtils.eF(TAG, "class not found.");
            }
        } else {
            FastLogUtils.wF(TAG, "is not grl fold device,do not adapt grl device");
        }
    }

    /**
     * Calls getFoldableState reflectively as a static method. Any failure returns 0, including a
     * null class on non-GRL devices; a null cast result would also fail to unbox inside the try
     * and give 0.
     */
    public static int getFoldState() {
        try {
            Method getFoldableState = foldScreenManagerClass.getDeclaredMethod("getFoldableState");
            Integer result = DeviceUtils3.cast(getFoldableState.invoke(foldScreenManagerClass), Integer.class, true);
            return result;
        } catch (NoSuchMethodException e) {
            FastLogUtils.eF(TAG, "getFoldableState method not found.");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "other error when getFoldDeviceState.");
        }
        return 0;
    }

    public static int getDisplayRotation() {
        return DeviceUtils3.getDisplayRotation();
    }

    /**
     * judge fold device
     * @return ture is a fold divice, false is not
     */
    public static boolean isGrlFoldDevice() {
        return grlFoldDevice;
    }

    public static FoldStateMonitor getFoldScreenManager() {
        return foldScreenManager;
    }

    /**
     * current fullExpand status
     * @return boolean return
     */
    public static boolean isFullExpand() {
        return fullExpand;
    }

    /**
     * affected buy fold state changed and difference between the state and previous state.
     * @return true if state has changed, else false
     */
    public static boolean isStateChanged() {
        return stateChanged;
    }

    /**
     * to judge whether it is a wide screen mode falling folder
     * @return boolean return
     */
    public static boolean isWideScreenFold() {
        if (foldScreenManager == null) {
            return false;
        }
        if (!isGrlFoldDevice()) {
            return false;
        }
        return 11 == foldScreenManager.getFoldState();
    }

    /**
     * refresh screen policy after a fold state change
     * @param context the  {@link Context}
     * @param appType the app type
     * @return true if the old or new fold state is 11
     */
    public static boolean updatePolicyForFold(Context context, String appType) {
        if (!grlFoldDevice) {
            return false;
        }
        if (foldScreenManager == null) {
            return false;
        }
        int newState = getFoldState();
        int oldState = foldScreenManager.getFoldState();
        // The new state and rotation are stored before the comparison, so the monitor is refreshed
        // even when an unchanged state returns early.
        foldScreenManager.setFoldState(newState);
        foldScreenManager.setDisplayRotation(getDisplayRotation());
        if (oldState == newState) {
            FastLogUtils.iF(TAG, "fold state is not changed");
            return false;
        }
        stateChanged = true;
        // Example: old 11 to new 3 sets fullExpand, zeroes the side margins and returns true; old
        // 1 to new 2 clears fullExpand, still resets the policy, and returns false.
        if ((oldState == 11) || (newState == 11)) {
            fullExpand = true;
            QAViewUtils.setRightLeftMarginValue(0);
        } else {
            fullExpand = false;
        }
        WideScreenPolicy.resetPolicy(context);
        FastLogUtils.iF(TAG, "reSetPolicyForFoldDevice rate " + (
                WideScreenPolicy.getScreenRate() == null ? "null" : (WideScreenPolicy.getScreenRate().getRate())));
        WideScreenPolicy.setFitWideScreenModeSupported(appType, GlobalConfig.INSTANCE.getScreenMode());
        FastLogUtils.iF(TAG, "setFitWideScreenModeSupported " + WideScreenPolicy.fitWideScreenModeSupported);
        boolean resetLayout = newState == 11 || oldState == 11;
        return resetLayout;
    }

    public static void setFullExpand(boolean fullExpand) {
        FitGRLFoldScreenUtils.fullExpand = fullExpand;
    }

    public static void setStateChanged(boolean stateChanged) {
        FitGRLFoldScreenUtils.stateChanged = stateChanged;
    }

    public static void setGrlFoldDevice(boolean grlFoldDevice1) {
        grlFoldDevice = grlFoldDevice1;
    }
}
