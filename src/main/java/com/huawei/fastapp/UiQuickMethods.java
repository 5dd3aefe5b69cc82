/*
 * Declares three UI operations, a toast, a dialog and a context menu, each marked @QuickMethod and
 * taking an options map.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.util.Map;

public interface UiQuickMethods {
    @QuickMethod
    void showToast(Map<String, Object> options);

    @QuickMethod
    void showDialog(Map<String, Object> options);

    @QuickMethod
    void showContextMenu(Map<String, Object> options);
}
