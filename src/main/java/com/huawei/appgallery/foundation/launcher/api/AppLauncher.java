/*
 * Launches an installed app by package name by choosing a launch interceptor and recording the
 * outcome on it. launcher first finds the interceptor and result through launcherApp, then calls
 * interceptorResult to show any message, and returns true only for LAUNCH_TYPE_OPEN. launcherApp
 * tries in order: not installed, the app itself, a registered custom or default interceptor,
 * special VR handling, and finally NoLaunchInterceptor. Interceptors come from LauncherRegister,
 * which builds a fresh instance for each request, so no result state carries over between
 * launches. launcherFromJs is a separate, simpler path that starts the package's launch intent
 * directly.
 */
package com.huawei.appgallery.foundation.launcher.api;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.support.launcher.NoLaunchInterceptor;
import com.huawei.appmarket.support.launcher.VRAppCustomInterceptor;
import com.huawei.appmarket.support.launcher.VRAppDefaultInterceptor;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.PackageChecker;
import com.huawei.fastapp.ToastUtils;

public final class AppLauncher {
    /**
     * 拉起应用启动。<br></br>
     *
     * @param context 上下文Context
     * @param packageName 应用包名
     * @return 是否拉起应用成功
     */
    public static boolean launcher(@NonNull Context context, @NonNull String packageName, String fastAppId) {
        // The returned interceptor already holds the final result, so the two steps below only
        // read it.
        ILaunchInterceptor launchInterceptor = launcherApp(context, packageName, fastAppId);
        // Shows a message only for non-open results. For example, an app that is not installed
        // gets NOTFOUND and the not-installed toast, and the method returns false.
        launchInterceptor.interceptorResult(fastAppId, context);
        return (ILaunchInterceptor.LAUNCH_TYPE_OPEN == launchInterceptor.getLaunchResult());
    }

    /**
     * 直接调用拦截层拉起应用。<br></br>
     *
     * @param context 上下文Context
     * @param packageName 应用包名
     * @param interceptor 拦截层
     * @return 是否拉起应用成功
     */
    public static <T extends ILaunchInterceptor> boolean launcher(@NonNull Context context,
                                                                  @NonNull String packageName, String fastAppId, @NonNull T interceptor) {

        // This overload skips the not-installed and own-package checks and gives no message. It
        // uses only the interceptor the caller supplies.
        FastAppLogger.info(ILaunchInterceptor.TAG_PACKAGE, "launch for launching package:[" + packageName + "]");
        Intent intent = interceptor.getIntentByPackage(context, packageName);
        // Without an intent there is nothing to start, so it logs a warning and returns false
        // instead of calling launchByPackage.
        if (null != intent) {
            return interceptor.launchByPackage(context, intent, packageName, fastAppId);
        }

        FastAppLogger.warn(ILaunchInterceptor.TAG_PACKAGE,
                "launch for launching package:[" + packageName + "] failed.intent is null.");
        return false;
    }

    /**
     * 拉起应用或者启动分发。
     *
     * @param context     上下文Context
     * @param packageName 应用包名
     * @return 启动拦截器
     */
    private static <T extends ILaunchInterceptor> T launcherApp(@NonNull Context context,
                                                                @NonNull String packageName, String fastAppId) {
        // The app is no longer installed, so it is dropped from the installed-app data first. The
        // default interceptor is then returned marked NOTFOUND, without trying to launch.
        if (!PackageChecker.isInstalled(context, packageName)) {
            InterfaceBusManager.callMethod(IAppDataManage.class).removeInstalled(packageName);
            T launchDefault = LauncherRegister.getLaunchInterceptor(LauncherRegister.DEFAULT_LAUNCHER);
            launchDefault.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_NOTFOUND);
            return launchDefault;
        }

        T launchInterceptor;
        // Asking to launch this app's own package never starts anything. It returns SELF, and the
        // caller shows the "already using" message.
        if (context.getPackageName().equals(packageName)) {
            launchInterceptor = LauncherRegister.getLaunchInterceptor(LauncherRegister.DEFAULT_LAUNCHER);
            launchInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_SELF);
            return launchInterceptor;
        }

        // 如果支持自定义，优先用自定义拉起应用
        if (LauncherRegister.isCustomLauncher(packageName)) {
            // A registered package gets its own interceptor. Every other package uses the default
            // one.
            launchInterceptor = LauncherRegister.getLaunchInterceptor(packageName);
        } else {
            launchInterceptor = LauncherRegister.getLaunchInterceptor(LauncherRegister.DEFAULT_LAUNCHER);
        }
        // A successful launch sets no result here. The value stays at the new instance's initial
        // value, which is LAUNCH_TYPE_OPEN for subclasses of AbsLaunchInterceptor.
        if (launchInterceptor.launchByPackage(context,
                launchInterceptor.getIntentByPackage(context, packageName), packageName, fastAppId)) {
            return launchInterceptor;
        }

        // vr主入口应用，vrapp特殊处理
        VRAppDefaultInterceptor vrAppDefaultInterceptor = new VRAppDefaultInterceptor();
        // Only when the first launch failed. If the VR default interceptor claims the package,
        // launchVRapp settles the result, and the no-entry check below is skipped.
        if (vrAppDefaultInterceptor.isInterceptor(packageName)) {
            return (T) launchVRapp(context, packageName, fastAppId, vrAppDefaultInterceptor);
        }

        // 获取没有入口的应用
        NoLaunchInterceptor noLaunchInterceptor = new NoLaunchInterceptor();

        // CANNOTOPEN is set both when the package is not claimed and when the claimed launch
        // fails, so the caller gets the can't-open message in either case.
        if (noLaunchInterceptor.isInterceptor(packageName) &&
                noLaunchInterceptor.launchByPackage(context,
                        noLaunchInterceptor.getIntentByPackage(context, packageName), packageName, null)) {
            noLaunchInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_OPEN);
        } else {
            noLaunchInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_CANNOTOPEN);
        }
        // Returned even on failure, so launcher can read the result and show the matching message.
        return (T) noLaunchInterceptor;
    }

    /**
     * vrapp特殊处理
     *
     * @param context 上下文Context
     * @param packageName 应用包名
     * @return 启动拦截
     */
    private static <T extends ILaunchInterceptor> T launchVRapp(@NonNull Context context,
                                                                @NonNull String packageName, String fastAppId, @NonNull T vrAppDefaultInterceptor) {
        // Tries the VR default interceptor first. If it fails, a VR custom interceptor gets one
        // more attempt, and whichever interceptor made the last attempt is returned with OPEN or
        // CANNOTOPEN.
        if (vrAppDefaultInterceptor.launchByPackage(context,
                vrAppDefaultInterceptor.getIntentByPackage(context, packageName), packageName, fastAppId)) {
            vrAppDefaultInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_OPEN);
            return vrAppDefaultInterceptor;
        } else {
            VRAppCustomInterceptor vrAppCustomInterceptor = new VRAppCustomInterceptor();
            if (!vrAppCustomInterceptor.launchByPackage(context,
                    vrAppCustomInterceptor.getIntentByPackage(context, packageName), packageName, fastAppId)) {
                vrAppCustomInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_CANNOTOPEN);
            } else {
                vrAppCustomInterceptor.setLaunchResult(ILaunchInterceptor.LAUNCH_TYPE_OPEN);
            }
            return (T) vrAppCustomInterceptor;
        }
    }

    /**
     * Does not use interceptors. It checks installation, then starts the package manager's launch
     * intent for the package.
     */
    public static void launcherFromJs(Context context, String pkgName) {
        // As in launcherApp, the package is removed from the installed-app data before the
        // not-installed toast.
        if (!PackageChecker.isInstalled(context, pkgName)) {
            InterfaceBusManager.callMethod(IAppDataManage.class).removeInstalled(pkgName);
            ToastUtils.makeText(context, R.string.noApplicationInstalled, Toast.LENGTH_SHORT).show();
        } else {
            Intent intentList = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // getLaunchIntentForPackage returns null when the package has no launcher entry. The
            // toast then fills the can't-open message with an empty name.
            if (intentList != null) {
                context.startActivity(intentList);
            } else {
                ToastUtils.makeText(context, context.getResources().getString(R.string.app_cant_open, ""),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
