package com.huawei.quickapp.framework.dom.action;

/**
 * The engine's name of com.taobao.weex.dom.action.FastComponentAction, which holds its members.
 */
public class FastComponentAction extends com.taobao.weex.dom.action.FastComponentAction {
}
