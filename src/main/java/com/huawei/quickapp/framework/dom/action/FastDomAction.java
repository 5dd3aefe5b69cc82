package com.huawei.quickapp.framework.dom.action;

/**
 * The engine's name of com.taobao.weex.dom.action.FastDomAction, which holds its members.
 */
public class FastDomAction extends com.taobao.weex.dom.action.FastDomAction {
}
