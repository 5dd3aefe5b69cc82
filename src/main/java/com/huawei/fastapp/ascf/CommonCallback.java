package com.huawei.fastapp.ascf;

import org.json.JSONObject;

/**
 * Result callback for the IPushMsgSubscribe queries: a JSON result on success, or an error code
 * and message on failure.
 */
public interface CommonCallback {
    /**
     * 公共回调接口
     * onSuccess 成功
     *
     * @param data 成功返回结果
     */
    void onSuccess(JSONObject data);

    /**
     * 公共回调接口
     * onFail 失败
     *
     * @param code 错误码
     * @param data 失败信息
     */
    void onFail(int code, String data);
}
