// Stand-in for the maker's secure SDK crash guard (outside code): it tells the app's handler of an uncaught
// exception and then hands the exception on to the handler that was there before; it keeps no thread alive.
package com.huawei.secure.android.common.activity.protect;

import android.app.Application;

public final class ActivityProtect {
    private ActivityProtect() {
    }

    public static void init(Application application, final ExceptionHandler handler) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (handler != null) {
                handler.onUncaughtExceptionHappened(thread, throwable);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
