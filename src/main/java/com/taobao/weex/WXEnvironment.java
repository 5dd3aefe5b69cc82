package com.taobao.weex;

/**
 * The weex name of com.huawei.quickapp.framework.QAEnvironment, which holds its members.
 */
public class WXEnvironment extends com.huawei.quickapp.framework.QAEnvironment {
}
