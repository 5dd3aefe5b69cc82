package com.huawei.quickapp.framework.adapter;

import com.huawei.quickapp.framework.common.QAJSExceptionInfo;
import com.huawei.quickapp.framework.utils.QALogUtils;

/**
 * To listen the js exception to print error message.
 */
public class JSExceptionAdapter implements IQAJSExceptionAdapter {
    @Override
    public void onJSException(QAJSExceptionInfo exception) {
        // Null exceptions are ignored, and the rest are only written to the debug log; nothing is
        // rethrown to the caller.
        if (exception != null) {
            QALogUtils.d(exception.toString());
        }
    }
}
