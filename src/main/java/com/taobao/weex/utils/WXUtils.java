package com.taobao.weex.utils;

/**
 * The weex name of com.huawei.quickapp.framework.utils.QAUtils, which holds its members.
 */
public class WXUtils extends com.huawei.quickapp.framework.utils.QAUtils {
}
