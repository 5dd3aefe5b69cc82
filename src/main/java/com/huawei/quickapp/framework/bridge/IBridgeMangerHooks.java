/*
 * Declares the callbacks through which the bridge's calls into native code, and its calls into JS,
 * can be handled by a hook implementation. The boolean methods and ResultObject let an
 * implementation report whether it handled the call.
 */
package com.huawei.quickapp.framework.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.common.QARefreshData;

public interface IBridgeMangerHooks {

    boolean callAddElement(String instanceId, String ref, String dom, String index, String callback);

    boolean callTask(String instanceId, JSONObject jsonObject);

    boolean callNative(String appInstanceId, String jsonObject, String callback);

    /**
     * Starts as "not called" with a null result, so an untouched object signals that the hook did
     * not handle the call.
     */
    class ResultObject {
        public boolean called = false;
        public Object result = null;
    }

    ResultObject callNativeModule(String instanceId, String module, String method, JSONArray arguments, Object options);

    ResultObject callNativeComponent(String widgetId, String componentName, String methodName, JSONArray args, Object domChanges);

    void invokeCreateInstance(String instanceId, JSONObject jsonObject, String s);

    void invokeExecJS(String qaInstanceId, String namespace, String functionName, QAJSObject[] args, boolean syncCall);

    void invokeRefreshInstance(String instanceId, QARefreshData data);

    void reportJSException(String instanceId, String exception, String function);
}
