/*
 * Generic event callback carrying type and code integers plus variable arguments.
 */
package com.huawei.fastapp.app.base.listener;

/**
 * 一个简单的接口，监听事件
 *
 */
public interface EventListener {

    void onEvent(int Type, int Code, Object... args);

}
