/*
 * Decides whether an app instance runs in debug mode and applies that choice to the engine's
 * logging and to WebView content debugging.
 */
package com.huawei.ascf.framework.runtime;

import android.content.Context;
import android.webkit.WebView;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DeviceInfoUtil;
import com.huawei.ascf.common.utils.PackageUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.entry.AscfFramework;

public class DebugPolicy {
    /**
     * A debug host build always wins; otherwise developer options must be on, and the instance
     * itself must be marked debug, with a null instance counting as not debug.
     */
    private static boolean isDebugInstance(AppInstance instance) {
        Context ctx = AscfFramework.getContext();
        if (PackageUtil.isDebug(ctx)) {
            return true;
        }

        if (!isDeviceDebuggable(ctx)) {
            return false;
        }

        return instance == null ? false : instance.isDebug();
    }

    public static void applyDebugPolicy(AppInstance appInstance) {
        if (appInstance == null) {
            return;
        }

        boolean isDebug = isDebugInstance(appInstance);
        AscfTrace.i("DebugPolicy", "update isDebug: " + isDebug);
        // Requires the runtime, AppService and engine adapter to exist; the WebView setting is
        // applied on the UI thread.
        appInstance.getRuntime().getAppService().getEngineAdapter().setLogEnabled(isDebug);
        ThreadUtil.runOnUiThread(() -> setWebDebugging(isDebug));
    }

    private static boolean isDeviceDebuggable(Context context) {
        // A host with this one fixed package name is never treated as debuggable through developer
        // options.
        if (context.getPackageName().equals("com.huawei.fastapp")) {
            return false;
        }
        return DeviceInfoUtil.isDeveloperOptionsEnabled(context);
    }

    /**
     * Unlike the per-instance check, this ignores any instance debug flag.
     */
    public static boolean isDebugMode() {
        Context context = AscfFramework.getContext();
        return PackageUtil.isDebug(context) || isDeviceDebuggable(context);
    }

    private static void setWebDebugging(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

}
