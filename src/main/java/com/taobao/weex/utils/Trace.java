package com.taobao.weex.utils;

/**
 * The weex name of com.huawei.quickapp.framework.utils.Trace, which holds its members (systrace sections).
 */
public class Trace extends com.huawei.quickapp.framework.utils.Trace {
}
