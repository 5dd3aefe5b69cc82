package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The web-jump scene of one app for the jump report: the user's remembered web-jump choice for it
 * (the app management screen reads the same choice), "" when there is no web-jump hook or choice.
 */
public class WebJumpStatusResolver {
    private final Context context;

    private final String appId;

    private final String packageName;

    public WebJumpStatusResolver(Context context, String appId, String packageName) {
        this.context = context;
        this.appId = appId;
        this.packageName = packageName;
    }

    public String resolveStatus() {
        if (context == null) {
            return "";
        }
        WebJumpConfig webJumpConfig = FastAppManager.getInstance().getConfig().getWebJumpConfig();
        if (webJumpConfig == null) {
            return "";
        }
        // As on the app management screen: the choice is stored per app (the rpk package, ResultExecutor's appId),
        // with this host as its source.
        String status = webJumpConfig.getJumpStatus(context, appId, context.getPackageName());
        FastLogUtils.iF("WebJumpStatusResolver", "status of " + appId + ": " + status);
        return status == null ? "" : status;
    }
}
