package com.taobao.weex.common;

/**
 * The weex name of com.huawei.quickapp.framework.common.QAException, which holds its members.
 */
public class WXException extends com.huawei.quickapp.framework.common.QAException {
    public WXException(String message) {
        super(message);
    }
}
