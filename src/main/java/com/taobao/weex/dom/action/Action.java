package com.taobao.weex.dom.action;

/**
 * The weex name of com.huawei.quickapp.framework.dom.action.Action.
 */
public interface Action extends com.huawei.quickapp.framework.dom.action.Action {
}
