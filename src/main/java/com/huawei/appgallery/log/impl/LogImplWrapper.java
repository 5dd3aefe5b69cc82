/*
 * Gives one module its own front end over the shared logger: it checks the level, optionally
 * builds a formatted line carrying the caller's file and line, and prefixes the tag with the
 * module name before passing everything on.
 */
package com.huawei.appgallery.log.impl;

import android.text.TextUtils;

public class LogImplWrapper {
    /**
     * 调用者堆栈真正地址的基础深度。
     */
    private static final int BASE_CALL_DEPTH = 7;
    private final LogImpl mLogImpl;
    private final String mModule;
    private final int mCallDepth;

    public LogImplWrapper(String module, int depth) {
        mLogImpl = LogImpl.getInstance();
        mModule = module;
        // The stack index is the base depth plus the extra frames given; e.g. depth 1 reads frame
        // 8 of the thread's stack trace.
        mCallDepth = depth + BASE_CALL_DEPTH;
    }

    private LogLineBuilder buildRecord(int priority, String tag, String message) {
        LogLineBuilder record = new LogLineBuilder(mCallDepth, mModule, priority, tag);
        record.p(message);
        return record;
    }

    public boolean isLoggable(int priority) {
        return mLogImpl.isLoggable(priority);
    }

    public void println(int priority, String tag, String message, Throwable throwable) {
        if (mLogImpl.isLoggable(priority)) {
            String record = null;
            // When line building is off, nodes receive a null record and only the raw tag and
            // message.
            if (mLogImpl.isIsBuildLogLine()) {
                LogLineBuilder builder = buildRecord(priority, tag, message);
                // The throwable goes into the built line only when trace-stack is on, but it is
                // passed to the nodes either way.
                if (mLogImpl.isTraceStack()) {
                    builder.p(throwable);
                }
                record = builder.head() + builder.body();
            }
            if (TextUtils.isEmpty(mModule)) {
                mLogImpl.println(record, priority, tag, message, throwable);
            } else {
                // For module "net" and tag "Http" the nodes see "net/Http"; an empty or null
                // module leaves the tag unchanged.
                mLogImpl.println(record, priority, mModule + '/' + tag, message, throwable);
            }
        }
    }

    public void println(int priority, String tag, String message) {
        if (mLogImpl.isLoggable(priority)) {
            String record = null;
            if (mLogImpl.isIsBuildLogLine()) {
                LogLineBuilder builder = buildRecord(priority, tag, message);
                record = builder.head() + builder.body();
            }
            if (TextUtils.isEmpty(mModule)) {
                mLogImpl.println(record, priority, tag, message, null);
            } else {
                mLogImpl.println(record, priority, mModule + '/' + tag, message, null);
            }
        }
    }
}
