package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.Map;

/**
 * What the engine asks of the host app (FastAppCommonAdapter answers): jumps, sharing, the running
 * app's records and the union menu.
 */
public interface CommonAdapterCallback {
    void jumpToSettings(Context context, String pkgName);

    boolean openUriOrTransit(Context context, String srcPkgName, Uri uri);

    void prepareExtension(Context context);

    void invokeJsCallback(Context context, String result, JSCallback callback);

    void postDelayedJump(Context context, String packageName, String survival);

    String getRpkPath(Context context, String appPackageName);

    int getAppType(Context context, String appPackageName);

    void enterGame(Activity activity, String packageName);

    String getWebviewProtectStatus(Context context);

    void launchRuleEngine(Context context, String rpkName, String channel, String subChannel, String kindInfo);

    void showShareDialog(Context context, String pkgName, String url, String title, String content);

    boolean isAppInstalled(Context context, String pkgName);

    void queryRedDot(Context context, String appId, ValueCallback2<Boolean> cb);

    boolean jumpWithIntent(Context context, Intent intent);

    WindowManager getWindowManagerOf(Activity activity);

    void openShareDialog(Context context, String appId, String title, String path, String imageUrl, String from);

    void updatePermissionReasons(Context context, String packageName, Map<String, String> permissionReasons);

    void showUnionMenuDialog(Context context, String packageName);

    /** An applet (mini program) opened in this process, with the text of its app.json. */
    void onAppletOpen(Activity activity, String appId, String appJson);

    /** An applet started: the start bookkeeping of its run. */
    void onAppletStart(Context context, String appId, String packageName);

    /** The applet's info was saved: record it in the usage history. */
    void onAppletRecord(Context context, String appId);

    /** The launch report of an applet with who launched it. */
    void onLaunchReport(Context context, String appId, String callerPackage, String subChannel, String clickId);
}
