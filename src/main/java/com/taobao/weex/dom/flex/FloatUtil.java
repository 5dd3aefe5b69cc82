package com.taobao.weex.dom.flex;

/**
 * The weex name of com.huawei.quickapp.framework.dom.flex.FloatUtil, which holds its members.
 */
public class FloatUtil extends com.huawei.quickapp.framework.dom.flex.FloatUtil {
}
