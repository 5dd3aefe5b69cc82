/*
 * Carries one host-to-page message, made of an event name, its parameter string and an invocation
 * id, as a plain mutable holder that MsgChannelManager.sendMessage serializes to JSON before
 * posting it on the host port.
 */
package com.huawei.ascf.framework.app.page.web;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 *  MessageData
 */
@KeepNotProguard
public class MessageData {
    String evtName;

    String params;

    String invokedId;

    /**
     * 构造方法
     *
     * @param eventName  事件名称
     * @param params  参数
     * @param invokedId id
     */
    public MessageData(String eventName, String params, String invokedId) {
        this.evtName = eventName;
        this.params = params;
        this.invokedId = invokedId;
    }

    public String getEvtName() {
        return evtName;
    }

    public String getInvokedId() {
        return invokedId;
    }

    public String getParams() {
        return params;
    }

    public void setEvtName(String evtName) {
        this.evtName = evtName;
    }

    public void setInvokedId(String invokedId) {
        this.invokedId = invokedId;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
