package com.huawei.quickapp.framework.common;

import com.huawei.quickapp.framework.utils.QALogUtils;

/**
 * Wraps tasks for the framework's threads so that an error in one task is logged and does not end the thread.
 */
public class QAThread {
    protected QAThread() {
    }

    public static Runnable secure(final Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    QALogUtils.e("QAThread", "task error: " + e.getMessage());
                }
            }
        };
    }
}
