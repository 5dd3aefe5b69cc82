package com.huawei.fastapp;

/**
 * The union menu that is showing now, if any: the dialog registers its callback when it shows and
 * unregisters it when it is dismissed, so badge and animation requests reach only an open menu.
 */
public final class MenuVisibilityManager {
    private static volatile MenuActionCallback callback;

    private MenuVisibilityManager() {
    }

    public static void register(MenuActionCallback actionCallback) {
        callback = actionCallback;
    }

    public static void unregister() {
        callback = null;
    }
}
