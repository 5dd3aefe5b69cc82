package com.huawei.fastapp;

import android.app.Activity;

/**
 * What a hosted app's loading and its loader screen report: the rpk's load steps (start, app info,
 * certificate, package error, page ready, success, failure, complete) to the loader, and the
 * loader activity's creation and destruction to a host that registers for them. A listener takes
 * the reports it needs; the others do nothing.
 */
public interface PageLifecycleCallback {
    default void onLoadStart() {
    }

    default void onAppInfoReady(AppInfo2 appInfo) {
    }

    default void onCertificate(String certificate, String signature) {
    }

    default void onPackageError(String packageName, int errorCode) {
    }

    default void onPageReady(PageConfig3 display, String page) {
    }

    default void onLoadSuccess(PageInfo pageInfo, AppInfo2 appInfo) {
    }

    default void onLoadSuccess(String iconUrl, String rpkName) {
    }

    default void onLoadFailure(int errorCode, Object msg, String reason) {
    }

    default void onLoadComplete() {
    }

    default void onActivityCreated(Activity activity, String packageName) {
    }

    default void onActivityDestroyed(Activity activity, String packageName) {
    }
}
