/*
 * Hook points on the bridge between JS and native, covering task and native call dispatch, element
 * insertion, instance creation and refresh, JS execution, JS error reporting, and module and
 * component method calls. The module and component call hooks return a ResultObject, whose called
 * flag tells the caller whether the hook handled the call and whose result carries the returned
 * value.
 */
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.common.WXRefreshData;

import java.util.Map;

public interface IBridgeMangerHooks {
    boolean callTask(String instanceId, JSONObject tasks);

    boolean callNative(String instanceId, String tasks, String callback);

    boolean callAddElement(String instanceId, String ref, String dom, String index, String callback);

    void invokeCreateInstance(String instanceId, String code, Map<String,Object> options, String jsonData);

    void invokeRefreshInstance(String instanceId, WXRefreshData refreshData);

    void invokeExecJS(String instanceId, String namespace, String func, WXJSObject[] args,boolean allowDowngrade);

    /**
     * report js runtime error to native.
     * JS -> Native error
     */
    void reportJSException(String instanceId, String functionName, String exception);

    ResultObject callNativeModule(String instanceId,String module, String method, JSONArray arguments, Object options);
    ResultObject callNativeComponent(String instanceId,String componentRef, String method, JSONArray arguments, Object options);

    /**
     * Starts with called false and result null, so an object the hook never fills in reads as not
     * handled.
     */
    class ResultObject{
        public boolean called=false;
        public Object result=null;
    }
}
