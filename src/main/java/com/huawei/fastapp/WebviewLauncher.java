/*
 * Static pass-throughs to the ShortcutApi2 implementation obtained from InterfaceBusManager.
 * openWebview removes a shortcut, openWebviewWithTitle updates one with a title, and
 * openWebviewWithOptions adds one with the titleAuto flag. The context and url are forwarded
 * unchanged.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

public class WebviewLauncher {

    public static final String TAG = "WebviewLauncher";

    public static void openWebview(Context mAppContext, String url) {
        InterfaceBusManager.callMethod(ShortcutApi2.class).removeShortcut(mAppContext, url);
    }

    public static void openWebviewWithTitle(Context mAppContext, String url, String title) {
        InterfaceBusManager.callMethod(ShortcutApi2.class).updateShortcut(mAppContext, url, title);
    }

    public static void openWebviewWithOptions(Context mAppContext, String url, boolean titleAuto, String title) {
        InterfaceBusManager.callMethod(ShortcutApi2.class).addShortcutWithFlag(mAppContext, url,
                titleAuto, title);
    }

}
