package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;

/**
 * Opens a page of a running quick app from native code (a web page's system.go, webview.go): the
 * same step as the script's router.push({uri: path}) on that app's instance.
 */
public final class PageRouter {
    private static final String TAG = "PageRouter";

    private PageRouter() {
    }

    /**
     * Does nothing for an empty path or an instance that no longer runs.
     */
    public static void go(String instanceId, String path) {
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(path)) {
            return;
        }
        QASDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);
        if (instance == null) {
            FastLogUtils.eF(TAG, "go: the instance is gone");
            return;
        }
        RouterModule module = new RouterModule();
        module.setQASDKInstance(instance);
        JSONObject params = new JSONObject();
        params.put("uri", path);
        module.push(params.toJSONString());
    }
}
