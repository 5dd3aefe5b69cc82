package com.taobao.weex.common;

/**
 * The weex name of com.huawei.quickapp.framework.common.QAThread, which holds its members.
 */
public class WXThread extends com.huawei.quickapp.framework.common.QAThread {
}
