/*
 * An unchecked exception that passes its message unchanged to QARuntimeException, so catching
 * either type catches it.
 */
package com.taobao.weex.common;

import com.huawei.quickapp.framework.common.QARuntimeException;

/**
 * The weex name of QARuntimeException.
 */
public class WXRuntimeException extends QARuntimeException {
    public WXRuntimeException(String message) {
        super(message);
    }
}
