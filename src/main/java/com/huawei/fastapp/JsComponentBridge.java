/*
 * Turns component requests and messages from a page's web view into JSON strings and hands them,
 * together with this page's ID, to a JsCallback. Create, invoke and remove calls pack their
 * arguments under fixed keys. Create calls and updateAttribute calls also rewrite a relative "src"
 * inside "data" into an absolute path based on the web view's page path. Every dispatch is skipped
 * while no callback is set. A PageLoadFinish message is handled locally instead: the web view is
 * told which path finished loading.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.page.PageWebView;

import java.io.File;
import java.io.IOException;

/**
 * Used to pass to request for js component creation.
 */
public class JsComponentBridge {
    public static final String TAG = "JSInterface";
    public final PageWebView mWebView;
    public String mPageId;
    public JsCallback callback;

    /**
     * The callback may be null; anything dispatched before setCallback is then dropped.
     */
    public JsComponentBridge(PageWebView webView, String pageId, JsCallback fastAppEngine) {
        mWebView = webView;
        mPageId = pageId;
        callback = fastAppEngine;
    }

    public void setCallback(JsCallback fastAppEngine) {
        callback = fastAppEngine;
    }

    public void createComponent(String componentName, String dom, String instanceId, String callbackId) {
        JSONObject createInfo = new JSONObject();
        createInfo.put("componentName", componentName);
        // The dom argument is sent as "id" and instanceId as "data". resolveSrcPath reads "data"
        // back as a JSON object, so instanceId must hold the JSON text of one.
        createInfo.put("id", dom);
        createInfo.put("data", instanceId);
        createInfo.put("callbackId", callbackId);
        resolveSrcPath(createInfo, null);

        if (hasCallback()) {
            callback.dispatch("createComponent", createInfo.toJSONString(), mPageId);
        }
    }

    public void invokeComponent(String dom, String method, String instanceId, String callbackId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("invokeComponent, function:");
        stringBuilder.append(method);
        JSONObject invokeInfo = new JSONObject();
        invokeInfo.put("functionName", method);
        invokeInfo.put("id", dom);
        invokeInfo.put("data", instanceId);
        invokeInfo.put("callbackId", callbackId);
        // Among invocations, only updateAttribute gets its "src" rewritten.
        resolveSrcPath(invokeInfo, method);

        if (hasCallback()) {
            callback.dispatch("invokeComponent", invokeInfo.toJSONString(), mPageId);
        }
    }

    public void dispatchEvent(String eventName, String param, String callbackId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Receive invoke handle call. event = ");
        stringBuilder.append(eventName);
        stringBuilder.append("| params = ");
        stringBuilder.append(param);

        if (hasCallback()) {
            // The parameters are forwarded under the fixed name "event"; eventName and callbackId
            // are not included.
            callback.dispatch("event", param, mPageId);
        }
    }

    public final boolean hasCallback() {
        return callback != null;
    }

    public void handleJsMessage(String eventName, String param, String callbackId) {
        // Every message other than PageLoadFinish is forwarded unchanged under its own name.
        if (!"PageLoadFinish".equals(eventName)) {
            if (hasCallback()) {
                callback.dispatch(eventName, param, mPageId);
            }
            return;
        }
        String path = null;
        JSONObject paramObj = null;
        try {
            paramObj = JSON.parseObject(param);
        } catch (Throwable e) {
            // Unparsable parameters are ignored.
        }
        // If the parameters are not a JSON object, the load-finish notice is dropped. A missing
        // "path" reaches the web view as null.
        if (paramObj != null) {
            path = paramObj.getString("path");
            mWebView.onPageLoadFinish(path);
        }
    }

    public final void resolveSrcPath(JSONObject invokeInfo, String method) {
        // An empty method means a create call. Example: a page path of "/app/pages/home" and src
        // "./img/a.png" give "/app/pages/home/.././img/a.png", which the canonical form reduces to
        // "/app/pages/img/a.png".
        if (TextUtils.isEmpty(method) || "updateAttribute".equals(method)) {
            JSONObject data = invokeInfo.getJSONObject("data");
            String srcStr = data.getString("src");
            if (srcStr != null && srcStr.startsWith(".")) {
                try {
                    data.put("src",
                            new File(new StringBuilder().append(mWebView.getPagePath()).append(File.separator)
                                    .append("..").append(File.separator).append(srcStr).toString())
                                    .getCanonicalPath());
                } catch (IOException e) {
                    // The relative path is kept when it cannot be resolved.
                }
                // Data is stored back as JSON text. When src is absent or not relative, the
                // original "data" value is left in place.
                invokeInfo.put("data", data.toJSONString());
            }
        }
    }

    public void removeComponent(String componentName, String data, String callbackId) {
        JSONObject removeInfo = new JSONObject();
        // The componentName argument is sent under the "id" key.
        removeInfo.put("id", componentName);
        removeInfo.put("data", data);
        removeInfo.put("callbackId", callbackId);
        if (hasCallback()) {
            callback.dispatch("removeComponent", removeInfo.toJSONString(), mPageId);
        }
    }
}
