/*
 * Forwards every bridge call unchanged to QABridgeManager's shared instance and returns its result
 * as is. Those calls cover stopping scripts and setting their timers, reporting script errors and
 * timeouts, firing events on nodes, and calls into native modules, components and element
 * insertion. The wrapper keeps no state and checks no argument, so any rule on call order or input
 * comes from the manager it forwards to.
 */
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.huawei.quickapp.framework.bridge.QABridgeManager;

import java.util.Map;

/**
 * The weex name of QABridgeManager: the same bridge manager, reached through the members the
 * weex-named code calls.
 */
public class WXBridgeManager {
    /**
     * The class has no fields, so this single instance only gives the weex-named code an object to
     * call.
     */
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call rather than cached, so every forward reaches whatever instance
     * QABridgeManager.getInstance returns at that moment.
     */
    private static QABridgeManager bridge() {
        return QABridgeManager.getInstance();
    }

    public void terminateJS(String instanceId) {
        bridge().terminateJS(instanceId);
    }

    public void reportJSANR(String instanceId, String stack) {
        bridge().reportJSANR(instanceId, stack);
    }

    public void reportJSException(String instanceId, String function, String exception) {
        bridge().reportJSException(instanceId, function, exception);
    }

    public void fireEventOnNode(String instanceId, String ref, String targetRef, String type,
            Map<String, Object> data, Map<String, Object> domChanges) {
        bridge().fireEventOnNode(instanceId, ref, targetRef, type, data, domChanges);
    }

    public void disconnectSandbox() {
        bridge().disconnectSandbox();
    }

    /**
     * The arguments and options are passed through untouched, and the returned Object is the
     * bridge manager's own reply.
     */
    public Object callNativeModule(String instanceId, String module, String method, JSONArray arguments,
            Object options) {
        return bridge().callNativeModule(instanceId, module, method, arguments, options);
    }

    public Object callNativeComponent(String instanceId, String componentRef, String method,
            JSONArray arguments, Object options) {
        return bridge().callNativeComponent(instanceId, componentRef, method, arguments, options);
    }

    public Object callModuleMethod(String instanceId, String module, String method, JSONArray arguments) {
        return bridge().callModuleMethod(instanceId, module, method, arguments);
    }

    public int callNative(String instanceId, String tasks, String callback) {
        return bridge().callNative(instanceId, tasks, callback);
    }

    public int callAddElement(String instanceId, String ref, String dom, String index, String callback) {
        return bridge().callAddElement(instanceId, ref, dom, index, callback);
    }

    public void setTimeout(String instanceId, String callbackId, String time) {
        bridge().setTimeout(instanceId, callbackId, time);
    }
}
