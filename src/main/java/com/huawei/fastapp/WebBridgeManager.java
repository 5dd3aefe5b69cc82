/*
 * Routes script-side bridge calls into the FastBridgeManager2 framework callback and pushes
 * subscription events back to script. callNative forwards "event" tasks to sendResult,
 * callNativeModule forwards "invokeMethod" calls to invokeBridge and returns its result, and
 * reportJSException does both a sendResult and an executeSubscribe. executeSubscribe only posts
 * its script call to QABridgeManager, so the call completes later. The remaining hooks do nothing
 * or return false or null.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.common.QARefreshData;
import com.huawei.quickapp.framework.utils.QAJsonUtils;

import java.util.ArrayList;

/**
 * WebBridgeManager 桥接管理
 */
public class WebBridgeManager implements IBridgeMangerHooks {
    /**
     * Log tag
     */
    public static final String TAG = "WebBridge";
    /**
     * Created eagerly at class load and returned by getInstance; the class holds no other state,
     * so every caller shares this object.
     */
    public static final WebBridgeManager INSTANCE = new WebBridgeManager();

    /**
     * getInstance
     *
     * @return the shared WebBridgeManager instance
     */
    public static WebBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * executeSubscribe
     *
     * @param sid  instance id
     * @param tag  subscribe key
     * @param args arguments
     */
    public void executeSubscribe(final String sid, final String tag, final Object... args) {
        // Wrapping the work in a Runnable lets executeSubscribe return at once; the script call
        // happens when QABridgeManager runs the posted task.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Tag goes first, then each extra arg in order: tag "AppStatusEvent" with args
                    // ("{...}", "") becomes ["AppStatusEvent", "{...}", ""].
                    ArrayList methodArgs = new ArrayList();
                    methodArgs.add(tag);
                    for (Object arg : args) {
                        methodArgs.add(arg);
                    }
                    QAHashMap parameter = new QAHashMap();
                    parameter.put("method", "executeSubscribe");
                    parameter.put("args", methodArgs);
                    // One QAJSObject carries the instance id, the other the JSON text of a
                    // one-element array holding the method/args map.
                    QAJSObject[] qaJsObjects = {new QAJSObject(2, sid),
                            new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(new Object[]{parameter}))
                    };
                    QABridgeManager.getInstance().invokeExecJS("", null, "_callJS", qaJsObjects, true);
                } catch (Throwable e) {
                    new StringBuilder().append("[FastBridgeManager] executeSubscribe ").append(e.getCause());
                }
            }
        };
        QABridgeManager.getInstance().post(r);
    }

    /**
     * This hook and the exec, element and task hooks below do nothing: void ones return at once,
     * callAddElement and callTask answer false.
     */
    @Override
    public void invokeCreateInstance(String s, JSONObject jsonObject, String s1) {
    }

    @Override
    public void invokeRefreshInstance(String s, QARefreshData qaRefreshData) {
    }

    @Override
    public void invokeExecJS(String s, String s1, String s2, QAJSObject[] qaJsObjects, boolean b) {

    }

    @Override
    public boolean callAddElement(String s, String s1, String s2, String s3, String s4) {
        return false;
    }

    @Override
    public boolean callNative(String instanceId, String tasks, String callback) {
        if (QAEnvironment.isApkDebugable()) {
            StringBuilder sb = new StringBuilder(50);
            sb.append("[FastBridgeManager] callNative >>>> instanceId:");
            sb.append(instanceId);
            sb.append(", tasks:");
            sb.append(tasks);
            sb.append(", callback:");
            sb.append(callback);
            sb.substring(0);
            sb.setLength(0);
        }
        // tasks must be JSON object text; only messages whose type is "event" are forwarded,
        // others are accepted and dropped.
        JSONObject msg = JSON.parseObject(tasks);
        if (msg != null) {
            if ("event".equals(msg.getString("type"))) {
                String event = msg.getString("evtName");
                // WriteMapNullValue keeps params keys with null values in the forwarded text
                // instead of omitting them.
                String params = JSON.toJSONString(msg.getJSONObject("params"), SerializerFeature.WriteMapNullValue);
                String viewId = msg.getString("viewId");
                // With no framework callback set, the event is dropped.
                if (FastBridgeManager2.getInstance().frameworkCallback != null) {
                    FastBridgeManager2.getInstance().frameworkCallback.sendResult(event, params, viewId);
                }
            }
        }
        // Returns true for every message that parses, forwarded or not.
        return true;
    }

    @Override
    public boolean callTask(String s, JSONObject jsonObject) {
        return false;
    }

    @Override
    public ResultObject callNativeModule(String instanceId, String module, String method, JSONArray arguments, Object options) {
        if (QAEnvironment.isApkDebugable()) {
            StringBuilder sb = new StringBuilder(50);
            sb.append("[WebAppBridgeManager] callNativeModule >>>> instanceId:");
            sb.append(instanceId);
            sb.append(", module:");
            sb.append(module);
            sb.append(", method:");
            sb.append(method);
            sb.substring(0);
            sb.setLength(0);
        }
        // Handles only module "invokeMethod" with exactly two arguments: element 0 is sent on as
        // JSON text, element 1 must be an object carrying viewId.
        if ("invokeMethod".equals(module)) {
            if (arguments != null && arguments.size() == 2) {
                JSONObject msg = arguments.getJSONObject(0);
                JSONObject params = arguments.getJSONObject(1);
                String viewId = params.getString("viewId");
                // Sync is assumed when options is not a JSONObject; when it is one,
                // getBooleanValue gives false for a missing isSync key, so {} means async.
                boolean isSync = true;
                if (options instanceof JSONObject) {
                    isSync = ((JSONObject) options).getBooleanValue("isSync");
                }
                if (FastBridgeManager2.getInstance().frameworkCallback != null){
                    return FastBridgeManager2.getInstance().frameworkCallback.invokeBridge(msg.toJSONString(), viewId, isSync);
                }
            }
        }
        // null is returned for any other module, a wrong argument count or an unset callback.
        return null;
    }

    @Override
    public ResultObject callNativeComponent(String s, String s1, String s2, JSONArray jsonArray, Object o) {
        return null;
    }

    @Override
    public void reportJSException(final String s, final String s1, final String s2) {
        new StringBuilder().append("reportJSException() s=").append(s).append(", s1=").append(s1).append(", s2=")
                .append(s2);
        // The error text s2 reaches the framework callback first as eventError with no viewId,
        // then script subscribers below.
        if (FastBridgeManager2.getInstance().frameworkCallback != null) {
            FastBridgeManager2.getInstance().frameworkCallback.sendResult("eventError", s2, null);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onError");
            jsonObject.put("errorMsg", s2);
        } catch (JSONException e) {
            // do nothing
        }

        // Uses an empty instance id and key AppStatusEvent; args become
        // {"eventType":"onError","errorMsg":s2} and an empty string, delivered later by the posted
        // task.
        executeSubscribe("", "AppStatusEvent", jsonObject.toString(), "");
    }
}
