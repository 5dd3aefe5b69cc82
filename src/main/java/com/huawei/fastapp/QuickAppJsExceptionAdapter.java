/*
 * Receives JavaScript exception reports from the quick app framework. Null reports are skipped,
 * and only the string form of a non-null report is built.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.adapter.IQAJSExceptionAdapter;
import com.huawei.quickapp.framework.common.QAJSExceptionInfo;

/**
 * QuickAppJsExceptionAdapter
 *
 */
public class QuickAppJsExceptionAdapter implements IQAJSExceptionAdapter {
    @Override
    public void onJSException(QAJSExceptionInfo qaJSExceptionInfo) {
        if (null != qaJSExceptionInfo) {
            qaJSExceptionInfo.toString();
        }
    }
}
