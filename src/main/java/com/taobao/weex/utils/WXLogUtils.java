package com.taobao.weex.utils;

/**
 * The weex name of com.huawei.quickapp.framework.utils.QALogUtils, which holds its members.
 */
public class WXLogUtils extends com.huawei.quickapp.framework.utils.QALogUtils {
}
