// Stand-in for the maker's secure SDK crash guard (outside code): what the app is told of a crash.
package com.huawei.secure.android.common.activity.protect;

public abstract class ExceptionHandler {
    /** An exception the guard caught and survived. */
    public abstract void onBandageExceptionHappened(Throwable throwable);

    /** An exception that no one caught on the given thread. */
    public abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);
}
