package com.huawei.fastapp.webapp.component.webview.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the outcome of a JavaScript call as a JSON object, as a plain string, or as an error
 * message.
 */
public interface JsResultCallback {
    /**
     * 派发JSONObject
     * @param jsonObject 接受回来的jsonObject
     */
    void dispatchJson(JSONObject jsonObject);

    /**
     * 接受回来的string
     * @param jsResult string
     */
    void dispatchString(String jsResult);

    /**
     * 派发错误信息
     * @param errorResult 错误信息
     */
    void dispatchError(String errorResult);
}
