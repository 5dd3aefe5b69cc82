package com.huawei.fastapp;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * The launch report of a quick app: where it was opened from, which package and version, and the
 * page parameters it was opened with.
 */
public final class LaunchReporter {
    private static final String EVENT_LAUNCH = "rpkLaunch";

    private LaunchReporter() {
    }

    public static void reportLaunch(Context context, String source, String packageName, JSONObject extra,
        InstalledAppItem installedAppItem) {
        JSONObject detail = new JSONObject();
        detail.put("source", source);
        detail.put("packageName", packageName);
        if (installedAppItem != null) {
            detail.put("versionCode", installedAppItem.getVersionCode());
            detail.put("versionName", installedAppItem.getVersionName());
            detail.put("appType", installedAppItem.getAppType());
        }
        if (extra != null) {
            detail.put("extra", extra);
        }
        MaintainDataReporter.getInstance().reportCustomEvent(context, EVENT_LAUNCH, detail.toJSONString());
    }
}
