package com.huawei.ascf.components.webview.webviewinterface;

import org.json.JSONObject;

/**
 * webview事件处理接口定义
 *
 */
public interface WebviewEventHandlerInterface {
    /**
     * 获取事件名称
     *
     * @return 订阅的事件名称
     */
    String getEventName();

    /**
     * 事件处理方法
     *
     * @param data 事件上报的值
     */
    void onEventData(JSONObject data);

    /**
     * 页面事件处理方法
     *
     * @param webUrl 当前页面路径
     */
    void onEvent(String webUrl);

    /**
     * 页面事件处理方法
     *
     * @param webUrl 当前页面路径
     */
    void onPageEvent(String webUrl);
}
