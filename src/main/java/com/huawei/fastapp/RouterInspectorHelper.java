/*
 * Forwards router event JSON to a reporter class that is looked up by name at runtime. This
 * happens only in the APK-loader environment and after enable() has been called. The reporter's
 * static inspectRouter method receives the parsed JSON and the instance's package name; any lookup
 * or invocation exception is caught and ignored.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;

import java.lang.reflect.Method;

public class RouterInspectorHelper {

    public static final String TAG = "RouterInspector";

    public static final String ROUTER_REPORTER_CLASS =
            "com.huawei.fastapp.inspector.quickapp.router.RouterEventReporter";

    /**
     * Off by default, and nothing here ever turns it back off.
     */
    public static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void reportRouterEvent(String data, QASDKInstance instance) {
        if (!QAEnvironment.isApkLoader()) {
            return;
        }
        if (!enabled) {
            return;
        }

        try {
            Class<?> clazz = Class.forName(ROUTER_REPORTER_CLASS);
            Method method = clazz.getMethod("inspectRouter", JSONObject.class, String.class);
            method.invoke(null, JSON.parseObject(data), instance.getPackageName());
        } catch (Exception ex) {
            ex.getMessage();
        }
    }
}
