package com.huawei.ascf.components.webview.webviewinterface;

/**
 * 桥接调用通道的回调接口定义
 *
 */
public interface IJsBridgeInterface {
    /**
     * 请求调用Js侧
     *
     * @param data 发送给js侧的数据
     */
    void sendToJs(String data);
}
