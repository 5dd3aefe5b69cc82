package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * What the host does for the engine's modules (CommonAdapter implements it): jumps to other apps
 * and deep links, app names and install state, settings screens, share and the window manager.
 * Modules call several of these under a second name; the default methods hand those on.
 */
public interface ModuleLoader {
    /**
     * Asks the host for the app-gallery sign of the given parameters; the answer goes to the callback.
     */
    void invokeCallback(Context context, String params, JSCallback callback);

    boolean routeTransit(Context context, Intent intent);

    boolean handleUri(Context context, String srcPkgName, Uri uri);

    /**
     * The display name of an installed quick app, or null.
     */
    String resolveAppPath(Context context, String packageName);

    int getInstallStatus(Context context, String packageName);

    WindowManager resolveWindowManager(Activity activity);

    void openAppSettings(Context context, String packageName);

    void openGameSettings(Activity activity, String gamePackageName);

    String getWebviewProtectStatus(Context context);

    void shareContent(Context context, String packageName, String url, String title, String content);

    void openShareDialog(Context context, String packageName, String title, String path, String imageUrl,
            String from);

    default void getAGSign(Context context, String params, JSCallback callback) {
        invokeCallback(context, params, callback);
    }

    default boolean jumpByDeeplink(Context context, Intent intent) {
        return routeTransit(context, intent);
    }

    default boolean jumpOpenFileDeeplink(Context context, Intent intent) {
        return routeTransit(context, intent);
    }

    default boolean jumpByInnerDeeplink(Context context, String srcPkgName, Uri uri) {
        return handleUri(context, srcPkgName, uri);
    }

    /**
     * Closes the running game (the anti-addiction exit of GameAccountManager): its activity and task end.
     */
    default void exitGame(Activity activity, String packageName) {
        if (activity != null && !activity.isFinishing()) {
            activity.finishAndRemoveTask();
        }
    }

    default boolean navigateToApp(Context context, String srcPkgName, Uri uri) {
        return handleUri(context, srcPkgName, uri);
    }

    default String getQuickAppName(Context context, String packageName) {
        return resolveAppPath(context, packageName);
    }

    default String loadDisplayName(Context context, String packageName) {
        return resolveAppPath(context, packageName);
    }

    default int getInstallType(Context context, String packageName) {
        return getInstallStatus(context, packageName);
    }

    default WindowManager getWindowManager(Activity activity) {
        return resolveWindowManager(activity);
    }

    default void openPermissionSetting(Context context, String packageName) {
        openAppSettings(context, packageName);
    }

    default String getProtectContentState(Context context) {
        return getWebviewProtectStatus(context);
    }

    default void showNotification(Activity activity, String packageName, String path, String title,
            String text) {
        shareContent(activity, packageName, path, title, text);
    }

    default void share(Context context, String packageName, String title, String path, String imageUrl,
            String from) {
        openShareDialog(context, packageName, title, path, imageUrl, from);
    }
}
