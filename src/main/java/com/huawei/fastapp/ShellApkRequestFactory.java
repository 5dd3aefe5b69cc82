package com.huawei.fastapp;

import com.huawei.appmarket.service.externalservice.distribution.fastapp.request.FastAppShortcutAppIPCRequest;

/**
 * Builds the core-service request that asks the app market to create the shell APK of a quick
 * app. The shell APK carries the quick app's package name (ShortcutUtils looks it up so), which is
 * therefore also the request's target package.
 */
public final class ShellApkRequestFactory {
    private ShellApkRequestFactory() {
    }

    public static FastAppShortcutAppIPCRequest createRequest(String packageName, String detailId) {
        FastAppShortcutAppIPCRequest request = new FastAppShortcutAppIPCRequest();
        request.setFastAppPkg(packageName);
        request.setTargetPkg(packageName);
        request.setDetailId(detailId);
        return request;
    }
}
