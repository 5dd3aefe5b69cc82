/*
 * Contract for a command that receives intercepted JSON and later supplies response bytes.
 */
package com.huawei.ascf.framework.app.page.web;

import org.json.JSONObject;

public interface ArrayBufferTransferMapCommand {
    /**
     * 接收拦截到的json数据
     */
    void handleIntercept(JSONObject object);

    /**
     * 返回数据
     */
    byte[] getBytes();
}
