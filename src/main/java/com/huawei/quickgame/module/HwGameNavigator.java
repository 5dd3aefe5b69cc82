/*
 * Starts the host's GameNavigatorActivity to open another quick app named in a JSON parameter, and
 * reports the outcome through JNI.getProxy().onNavigateToQuickAppComplete. navigate checks its
 * inputs step by step and stops with a code -1 failure at the first problem. Once the intent is
 * built, a started activity is reported as success and ActivityNotFoundException as a failure with
 * code -3.
 */
package com.huawei.quickgame.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.JNI;

public class HwGameNavigator {
    private final static String TAG = "HwGameNavigator";

    private void paramFail(String reason) {
        new StringBuilder().append("param error:").append(reason);
        JNI.getProxy().onNavigateToQuickAppComplete(GameJsCallback.fail("param error:" + reason, -1));
    }

    public void navigate(Activity activity, String srcPkgName, String param) {
        // Checks run in this order: null activity or empty text, unparsable or non-object JSON,
        // empty "packageName", then a target equal to the source package.
        if ((activity == null) || TextUtils.isEmpty(param)) {
            paramFail("param is null.");
            return;
        }
        Object paramObj;
        try {
            paramObj = JSON.parse(param);
        } catch (JSONException jsonException) {
            paramFail("param is not json object.");
            return;
        }
        if (!(paramObj instanceof JSONObject)) {
            paramFail("param is not json object.");
            return;
        }
        JSONObject jsonObject = (JSONObject) (paramObj);
        final String packageName = jsonObject.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            paramFail("packageName is null.");
            return;
        }
        // srcPkgName is the calling app, and navigating to it is refused.
        if (packageName.equals(srcPkgName)) {
            paramFail("unable to navigate same app.");
            return;
        }
        final String path = jsonObject.getString("path");
        JSONObject extraData = null;
        try {
            // A JSONException while reading "extraData" is ignored, so navigation goes ahead
            // without extra data.
            extraData = jsonObject.getJSONObject("extraData");
        } catch (JSONException jsonException) {
        }
        final Intent intent = new Intent();
        // The router activity is addressed inside the host's own package, which is taken from the
        // passed activity.
        intent.setClassName(activity.getPackageName(), "com.huawei.fastapp.quickgame.router.GameNavigatorActivity");
        intent.putExtra("target_pkg_name", packageName);
        // The path and extra data are added only when present, while the target package and source
        // are always set.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("target_path", path);
        }
        if (extraData != null) {
            intent.putExtra("targe_extra", extraData.toString());
        }
        intent.putExtra("target_src", srcPkgName);
        try {
            activity.startActivity(intent);
            // Success is reported as soon as startActivity returns, not when the target app has
            // actually opened.
            onSuccess();
        } catch (ActivityNotFoundException e) {
            onFail();
        }
    }

    public void onSuccess() {
        JNI.getProxy().onNavigateToQuickAppComplete(GameJsCallback.result("success", null));
    }

    public void onFail() {
        JNI.getProxy().onNavigateToQuickAppComplete(GameJsCallback.fail(
                "navigate failed.", -3));
    }
}
