package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * The host's install service for the developer toolkit (ServiceHolder2, set by QuickAppInitializer):
 * the toolkit's package is handed to the app's own launch flow (AppContext.launchActivity, which
 * downloads the rpk from its file url, checks it against the sha256 and opens it), and the caller
 * hears 0 once the launch has started, or a code and a tip when the package cannot be launched.
 */
public class DefaultServiceImpl implements HeldService {
    /**
     * The result code for a package the toolkit handed over without a name or a file url.
     */
    public static final int RESULT_INVALID_PACKAGE = 202;

    @Override
    public void installApp(Context context, AppInfo9 appInfo, ResultCodeCallback callback) {
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())
                || TextUtils.isEmpty(appInfo.getFileUrl())) {
            if (callback != null) {
                callback.onResult(RESULT_INVALID_PACKAGE, "install: package name or file url missing");
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", appInfo.getPackageName());
        intent.putExtra("rpk_load_path", appInfo.getFileUrl());
        intent.putExtra("rpk_load_hash", appInfo.getSha256());
        intent.putExtra("rpk_load_name", appInfo.getAppName());
        intent.putExtra("rpk_load_source", appInfo.getSource());
        AppContext.getInstance().launchActivity(context, intent, () -> {
            if (callback != null) {
                callback.onResult(0, "");
            }
        });
    }

    @Override
    public String getCheckBoxText() {
        Context context = ApplicationWrapper.getInstance().getContext();
        return context == null ? "" : context.getString(R.string.permission_guide_not_remind);
    }
}
