package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.webpagejump.RpkOpenController;

/**
 * Starts a quick app that another app asked the engine service (app.protocol.StartEngineService) for: the request
 * goes to RpkOpenController's SDK launch, whose rule decides whether the jump is refused, asked about
 * (sdkjump.JumpDialogActivity) or made at once.
 */
public final class DeepLinkLauncher {
    private DeepLinkLauncher() {
    }

    /**
     * Launches the app that the jump info names.
     *
     * @param context the engine service
     * @param fastAppInfo the caller's request, as the service built it
     * @param callerPkg the calling app's package
     * @param pkg the quick app's package
     */
    public static void launch(Context context, FastAppInfo fastAppInfo, String callerPkg, String pkg) {
        RpkPageInfo routeInfo = new RpkPageInfo();
        routeInfo.setPackageName(pkg);
        routeInfo.setSourcePackage(callerPkg);
        routeInfo.setOriginSourcePackage(callerPkg);
        PolicyBuilder policy = new PolicyBuilder();
        policy.setPackageName(pkg);
        policy.setRouteInfo(routeInfo);
        RpkOpenController.getInstance().launchSdk(context, fastAppInfo, policy);
    }
}
