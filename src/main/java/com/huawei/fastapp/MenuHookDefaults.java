package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.quickapp.ipcapi.hooks.IMenu;

import java.util.List;

/**
 * Hook service undefined method do operation class:default action.
 *
 */

public final class MenuHookDefaults {

    /**
     * 获取menu列表
     *
     * <p>default implementation return null
     *
     * @return the menu list
     */
    public static List getMenuList(IMenu iMenu, Activity activity, String mark) {
        // Returns null, not an empty list, so callers must handle null.
        return null;
    }

    /**
     * 构建menu的响应操作.
     *
     * <p>default implementation does nothing
     *
     * @param name menu item name
     */
    public static void onMenuAction(IMenu iMenu, Context context, String name) {
    }

    /**
     * Defaults to available, while visibility and enabled default to false.
     */
    public static boolean isMenuAvailable(IMenu iMenu, Context context) {
        return true;
    }

    public static void onMenuClick(IMenu iMenu, @NonNull Context context) {
    }

    /**
     * switch to background
     *
     * <p>default implementation return false
     */
    public static boolean handleSwitchToBackground(IMenu iMenu, Activity activity,
                                                   String destinationName, IMenu.ISwitchToBackground switchToBackground) {
        // false means the switch was not handled, and switchToBackground is never invoked.
        return false;
    }

    public static boolean isMenuVisible(IMenu iMenu, @NonNull Context context) {
        return false;
    }

    public static boolean isMenuEnabled(IMenu iMenu, Context context) {
        return false;
    }
}
