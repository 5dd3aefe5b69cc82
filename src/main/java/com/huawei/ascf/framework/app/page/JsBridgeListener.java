package com.huawei.ascf.framework.app.page;

/**
 * 自服务页面jsbridge回调监听器
 *
 */
public interface JsBridgeListener {
    /**
     * js调用jsbridge的回调函数
     *
     * @param successCallback 方法调用回调的标识
     * @param params          方法调用时携带的参数
     */
    void onBridgeCall(String successCallback, final String params);
}
