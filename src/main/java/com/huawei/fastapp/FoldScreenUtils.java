/*
 * Keeps static fold-screen state. When the class loads on a foldable device, it finds the fold
 * manager class by reflection and seeds a FoldStateHolder with the current fold state and display
 * mode. resetPolicyForFold later reads the state again and records whether the change involved the
 * full-expand value 11. It then refreshes the screen-fit policy and updates the fast-app flag from
 * the app info. The flags are plain static fields with setters and no locking. resetPolicyForFold
 * and isFoldedToFullExpand return false until isGrlFoldDevice is set to true.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.reflect.Method;

/**
 * GRL折叠屏适配工具类
 */
public class FoldScreenUtils {
    public static final String FOLD_SCREEN_TAG = "FitGRLFoldScreenUtils";

    /**
     * is stateChanged
     */
    public static boolean stateChanged;

    /**
     * is fullExpandState
     */
    public static boolean fullExpandState;

    /**
     * Set only during class loading, and foldStateMonitor is created right after it, so a non-null
     * monitor means this is non-null too.
     */
    public static Class<?> foldManagerClass;

    /**
     * foldStateMonitor
     */
    public static FoldStateHolder foldStateMonitor;

    /**
     * isGRLFoldDevice
     */
    public static boolean isGrlFoldDevice;

    static {
        if (SystemUtils3.isFoldable()) {
            try {
                foldManagerClass = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
                foldStateMonitor = new FoldStateHolder();
                int foldState = readFoldableState();
                foldStateMonitor.setFoldState(foldState);
                foldStateMonitor.setDisplayMode(getScreenState());
            } catch (ClassNotFoundException e) {
                // The monitor stays null here, so the checks that test it return false.
                isGrlFoldDevice = false;
                FastLogUtils.eF(FOLD_SCREEN_TAG, "class not found.");
            }
        } else {
            FastLogUtils.wF(FOLD_SCREEN_TAG, "is not grl fold device,do not adapt grl device");
        }
    }

    public static int getScreenState() {
        return SystemUtils3.getFoldScreenDisplayMode();
    }

    public static int readFoldableState() {
        try {
            Method heightMethod = foldManagerClass.getDeclaredMethod("getFoldableState");
            // The Class object is passed as the receiver, which Method.invoke ignores for a static
            // method. Any exception in this block falls to the catches below.
            final Object foldState = heightMethod.invoke(foldManagerClass);
            return SystemUtils3.castTo(foldState, Integer.class, true);
        } catch (NoSuchMethodException e) {
            FastLogUtils.eF(FOLD_SCREEN_TAG, "getFoldableState method not found.");
        } catch (Exception e) {
            FastLogUtils.eF(FOLD_SCREEN_TAG, "other error when getFoldDeviceState.");
        }
        // The fallback after any reflection failure, which callers cannot tell apart from a real
        // state of 0.
        return 0;
    }

    public static FoldStateHolder getFoldManager() {
        return foldStateMonitor;
    }

    /**
     * 获取是否全展开/从全展开切换状态
     *
     * @return true/false
     */
    public static boolean isFullExpand() {
        return fullExpandState;
    }

    /**
     * getter method of isGRLFoldDevice
     *
     * @return true or false
     */
    public static boolean isGrlFoldDevice() {
        return isGrlFoldDevice;
    }

    /**
     * 判断当前是否为全展开状态（11）
     *
     * @return true 全展开 false 非全展开或不适配
     */
    public static boolean isFoldedToFullExpand() {
        if (null == foldStateMonitor) {
            return false;
        }
        if (!isGrlFoldDevice()) {
            return false;
        }
        // Compares the stored display mode, not the fold state, with 11.
        return 11 == foldStateMonitor.getDisplayMode();
    }

    /**
     * 判断状态变化（折叠状态——> 全展开状态）
     *
     * @return true（状态变化）|false （状态未变化）
     */
    public static boolean isStateChanged() {
        return stateChanged;
    }

    /**
     * 重新设置折叠屏的策略
     *
     * @param context  应用场景上下文
     * @param appType  应用类型
     * @return 新旧状态中是否有全展开状态
     */
    public static boolean resetPolicyForFold(Context context, String appType) {
        boolean isFullOrFold = false;
        if (!isGrlFoldDevice) {
            return false;
        }
        if (null == foldStateMonitor) {
            return false;
        }
        // 获取最新的fold State
        int newFoldState = readFoldableState();
        // 获得旧的值
        int oldFoldState = foldStateMonitor.getDisplayMode();
        // Both holder values are replaced before the comparison, so the next call compares against
        // this reading.
        foldStateMonitor.setFoldState(newFoldState);
        // 将Display Mode同时设置下;
        foldStateMonitor.setDisplayMode(getScreenState());
        // Example: old 11 and new 11 return false and leave stateChanged, fullExpandState and the
        // policy as they were. Old 1 and new 11 set both flags to true and return true.
        if (oldFoldState == newFoldState) {
            FastLogUtils.iF(FOLD_SCREEN_TAG, "fold state is not changed");
            return false;
        }
        stateChanged = true;
        // 如果是全展开状态
        if (oldFoldState == 11 || newFoldState == 11) {
            // True when either side is 11, so entering and leaving full expand both count.
            fullExpandState = true;
            // 重置左右边距
            QAViewUtils.setRightLeftMarginValue(0);
        } else {
            // 不是全展开状态
            fullExpandState = false;
        }
        // The policy is refreshed on any change, whether or not full expand is involved.
        ScreenFitUtil.refreshPolicy(context);
        // 诊断信息
        FastLogUtils.iF(FOLD_SCREEN_TAG, "reSetPolicyForFoldDevice rate "
                + (ScreenFitUtil.getScreenFitInfo() == null ? "null" : ScreenFitUtil.getScreenFitInfo().getAspectRatio()));
        // 设置宽屏模式支持的状态
        FastAppInfo3 appInfo = AppContextHolder2.instance.getAppInfo();
        // With no app info the flag is passed as false.
        ScreenFitUtil.updateFastAppFlag(appType, appInfo != null && "true".equalsIgnoreCase(appInfo.getRecreateOnFolding()));
        FastLogUtils.iF(FOLD_SCREEN_TAG, "setFitWideScreenModeSupported " + ScreenFitUtil.isFastAppFlag());
        // Repeats the earlier test, so after a change the result equals fullExpandState.
        if (newFoldState == 11 || oldFoldState == 11) {
            isFullOrFold = true;
        }
        return isFullOrFold;
    }

    /**
     * setFullExpandState
     *
     * @param fullExpandExitOrEntry fullExpandExitOrEntry
     */
    public static void setFullExpandState(boolean fullExpandExitOrEntry) {
        FoldScreenUtils.fullExpandState = fullExpandExitOrEntry;
    }

    public static void setStateChanged(boolean isChangedState) {
        FoldScreenUtils.stateChanged = isChangedState;
    }

    /**
     * setter method of isGRLFoldDevice
     *
     * @param isGRLFoldDevice isGRLFoldDevice
     */
    public static void setGrlFoldDevice(boolean isGRLFoldDevice) {
        FoldScreenUtils.isGrlFoldDevice = isGRLFoldDevice;
    }

}
