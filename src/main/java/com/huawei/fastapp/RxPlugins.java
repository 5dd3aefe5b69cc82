package com.huawei.fastapp;

import rx.Observable;
import rx.plugins.RxJavaHooks;

/**
 * The global hooks of the RxJava-1 operators in this package, under the names their callers use:
 * errors that cannot go downstream and operator lifting pass through RxJava's hooks.
 */
public final class RxPlugins {
    private RxPlugins() {
    }

    /**
     * Hands an undeliverable error to the installed error handler, else to the thread's
     * uncaught-exception handler.
     */
    public static void onError(Throwable t) {
        RxJavaHooks.onError(t);
    }

    public static void handleError(Throwable t) {
        RxJavaHooks.onError(t);
    }

    public static void reportError(Throwable t) {
        RxJavaHooks.onError(t);
    }

    /**
     * The operator as the installed lift hook returns it; itself when none is installed.
     */
    public static <T, R> Observable.Operator<R, T> onLift(Observable.Operator<R, T> operator) {
        return RxJavaHooks.onObservableLift(operator);
    }
}
