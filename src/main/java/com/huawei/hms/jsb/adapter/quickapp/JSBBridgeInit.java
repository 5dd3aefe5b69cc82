package com.huawei.hms.jsb.adapter.quickapp;

import android.app.Application;

import com.huawei.hms.jsb.sdk.JSCore;

/**
 * Starts the JS bridge framework for quick apps: the quick-app safety checker becomes JSCore's checker,
 * then the framework is initialised.
 */
public final class JSBBridgeInit {
    private JSBBridgeInit() {
    }

    public static void initFramework(Application application, final IJSBSafetyChecker checker) {
        JSCore.addMcpChecker((service, methodNames, resultNotifier, ext) -> checker.checkSubAppSafety(service,
            methodNames, resultNotifier::notifyBaseResult, ext));
        JSCore.initJSBFramework(application);
    }
}
