/*
 * Implements the script exception adapter callback; a null exception info is ignored, and nothing
 * is thrown back to the caller.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.adapter.IQAJSExceptionAdapter;
import com.huawei.quickapp.framework.common.QAJSExceptionInfo;

/**
 * The JsExceptionLogger
 *
 */
public class JsExceptionLogger implements IQAJSExceptionAdapter {

    @Override
    public void onJSException(QAJSExceptionInfo exceptionInfo) {
        if (exceptionInfo != null) {
            exceptionInfo.toString();
        }

    }
}
