package com.huawei.quickapp.framework.adapter;

import com.huawei.quickapp.framework.common.QAJSExceptionInfo;

/**
 * Hears the exceptions that scripts throw.
 */
public interface IQAJSExceptionAdapter {
    void onJSException(QAJSExceptionInfo exception);
}
