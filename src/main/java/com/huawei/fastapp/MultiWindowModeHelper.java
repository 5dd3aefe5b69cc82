package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.quickgame.module.WindowModeChangeCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * multi window adapter helper
 */
public class MultiWindowModeHelper {
    public static final String TAG = "MultiWindowModeHelper";

    /**
     * Keyed by component, so a second activity of the same class finds the key taken and registers
     * nothing.
     */
    public Map<ComponentName, ComponentCallbacks> callbacksByComponent = new HashMap<>();

    private MultiWindowModeHelper() {
    }

    /**
     * The holder class is initialised by the JVM on its first use, which creates the single
     * instance lazily and only once.
     */
    public static MultiWindowModeHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Whether the activity's decor view is visible
     *
     * @param activity activity
     * @return is window visible
     */
    public boolean isWindowVisible(Activity activity) {
        boolean isWindowVisible = false;
        // A null activity counts as not visible.
        if (activity == null) {
            return isWindowVisible;
        }

        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Only View.VISIBLE counts; INVISIBLE and GONE both give false.
        if (decorView != null && !(decorView.getVisibility() != View.VISIBLE)) {
            isWindowVisible = true;
        }
        return isWindowVisible;
    }

    /**
     * 该activity是否为当前运行task的顶部activity
     *
     * @param activity 操作的activity
     * @return 是否为显示的那个
     */
    public boolean isTopActivity(Activity activity) {
        boolean isTopActivity = false;
        if (activity == null) {
            return isTopActivity;
        }

        // Any Exception or Error from the lookup leaves the result false.
        try {
            Object service = activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (!(service instanceof ActivityManager)) {
                return isTopActivity;
            }
            ActivityManager activityManager = (ActivityManager) service;
            // Only the front task is requested, and only its top activity is compared.
            List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
            if (taskInfoList == null || taskInfoList.isEmpty()) {
                return isTopActivity;
            }
            ComponentName runningTopActivity = taskInfoList.get(0).topActivity;
            if (runningTopActivity == null) {
                return isTopActivity;
            }
            String topName = runningTopActivity.getClassName();
            // Matches on class name alone, so another instance of the same activity class also
            // counts as top.
            isTopActivity = topName.equals(activity.getComponentName().getClassName());
        } catch (Exception e) {
            // treated as not the top activity
        } catch (Error e) {
            // treated as not the top activity
        }
        return isTopActivity;
    }

    /**
     * Get Activity window mode
     *
     * @param activity activity
     * @return true : Activity on the floating window mode
     */
    public boolean isFloatingWindowMode(Activity activity) {
        boolean isFloatingWindowMode = false;
        // Errors as well as exceptions from the ActivityManagerEx call are caught, so a failed
        // call reads as not floating.
        try {
            int windowsMode = ActivityManagerEx.getActivityWindowMode(activity);
            isFloatingWindowMode = windowsMode == 102;
        } catch (Exception e) {
            // treated as not floating
        } catch (Error e) {
            // treated as not floating
        }
        return isFloatingWindowMode;
    }

    /**
     * Get Activity window mode, support split windows mode
     *
     * @param activity activity
     * @return true : Activity on the split windows mode
     */
    public boolean isSplitScreenMode(Activity activity) {
        boolean isSplitMode = false;
        try {
            int windowsMode = ActivityManagerEx.getActivityWindowMode(activity);
            // Two mode values both count as split; any other value, or a failed call, gives false.
            isSplitMode = windowsMode == 101 || windowsMode == 100;
        } catch (Exception e) {
            // treated as not split
        } catch (Error e) {
            // treated as not split
        }
        return isSplitMode;
    }

    /**
     * 注册多窗模式切换的回调
     *
     * @param activity 操作的activity
     * @param callBack 状态变化的回调
     */
    public void registerWindowModeCallback(Activity activity, WindowModeChangeCallBack callBack) {
        if (activity == null) {
            return;
        }
        if (callBack == null) {
            return;
        }

        // A second registration for the same component is ignored, and the first callback stays in
        // place.
        if (callbacksByComponent.containsKey(activity.getComponentName())) {
            return;
        }

        // The map entry is what lets unregister find this callback later, since only the activity
        // is passed there.
        callbacksByComponent.put(activity.getComponentName(), callBack);
        // 设置activity支持多窗模式的回调方法
        activity.registerComponentCallbacks(callBack);
    }

    /**
     * 解注册多窗模式切换的回调
     *
     * @param activity 操作的activity
     */
    public void unregisterWindowModeCallback(Activity activity) {
        if (activity == null) {
            return;
        }

        // Without a registered callback this does nothing, so repeated calls change nothing.
        if (callbacksByComponent.containsKey(activity.getComponentName())) {
            ComponentCallbacks callBack = callbacksByComponent.remove(activity.getComponentName());
            if (callBack != null) {
                activity.unregisterComponentCallbacks(callBack);
            }
        }
    }

    /**
     * 静态内部类
     */
    public static class SingletonHolder {
        /**
         * This is the same instance that MultiWindowModeHelper.getInstance returns.
         */
        public static final MultiWindowModeHelper INSTANCE = new MultiWindowModeHelper();

        /**
         * 使用内部类构建一个多线程的单例
         *
         * @return MultiWindowModeHelper
         */
        public static MultiWindowModeHelper getInstance() {
            return INSTANCE;
        }
    }
}
