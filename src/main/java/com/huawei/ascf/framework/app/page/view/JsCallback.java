package com.huawei.ascf.framework.app.page.view;

import com.huawei.ascf.framework.runtime.bridge.IBridge;

/**
 * 向页面js 发送消息接口
 */
public interface JsCallback extends IBridge {

    /**
     * native 调用 js
     * @param module jsBridge module 名称
     * @param method module中定义的方法名称
     * @param args 参数对象或数组
     */
    void invokeJs(String module, String method, String args);
}
