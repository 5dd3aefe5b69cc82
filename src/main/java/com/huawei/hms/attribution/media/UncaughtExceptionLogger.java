/*
 * Logs an uncaught exception on a registration thread as one error line: the thread name, the
 * exception's simple class name and its message, joined by "#".
 */
package com.huawei.hms.attribution.media;

import android.util.Log;

/**
 * 此类定义异常信息处理，捕获未处理异常并打印信息。
 *
 */
public class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("AttributionKitError",
                thread.getName() + "#" + throwable.getClass().getSimpleName() + "#" + throwable.getMessage());
    }
}
