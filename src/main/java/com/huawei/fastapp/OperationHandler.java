package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.page.PageWebView;

/**
 * The bridge of one page web view: turns the commands of the page's script into messages for the view's listener
 * (component commands as JSON with the component id, data and callback id).
 */
public class OperationHandler {
    private BridgeEventListener listener;

    /**
     * @param webView the view whose script sends the commands
     * @param viewId that view's id
     * @param listener who hears the messages; may be set later
     */
    public OperationHandler(PageWebView webView, String viewId, BridgeEventListener listener) {
        this.listener = listener;
    }

    public void setEventListener(BridgeEventListener listener) {
        this.listener = listener;
    }

    private void dispatch(String method, String params, String callbackId) {
        BridgeEventListener current = listener;
        if (current != null) {
            current.onEvent(method, params, callbackId);
        }
    }

    /**
     * postMessage: a page event with its parameters and the ids of the views it comes from.
     */
    public void addParam(String event, String params, String viewIds) {
        dispatch(event, params, viewIds);
    }

    /**
     * invokeHandler: a call with its parameters and callback.
     */
    public void handleKeys(String event, String params, String callbackId) {
        dispatch(event, params, callbackId);
    }

    public void create(String componentName, String id, String data, String callbackId) {
        JSONObject args = new JSONObject();
        args.put("componentName", componentName);
        args.put("id", id);
        args.put("data", data);
        args.put("callbackId", callbackId);
        dispatch("createComponent", args.toJSONString(), callbackId);
    }

    public void invoke(String id, String functionName, String data, String callbackId) {
        JSONObject args = new JSONObject();
        args.put("functionName", functionName);
        args.put("id", id);
        args.put("data", data);
        args.put("callbackId", callbackId);
        dispatch("invokeComponent", args.toJSONString(), callbackId);
    }

    public void remove(String id, String data, String callbackId) {
        JSONObject args = new JSONObject();
        args.put("id", id);
        args.put("data", data);
        args.put("callbackId", callbackId);
        dispatch("removeComponent", args.toJSONString(), callbackId);
    }
}
