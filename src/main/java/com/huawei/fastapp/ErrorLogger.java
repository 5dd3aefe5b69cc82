package com.huawei.fastapp;

import java.util.List;

import rx.Observer;
import rx.exceptions.Exceptions;
import rx.plugins.RxJavaHooks;

/**
 * Error rules of the RxJava-1 operators in this package, under the names their callers use:
 * fatal errors are rethrown, others are delivered to the observer or to the global error hook.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    /**
     * Rethrows a fatal error (a VirtualMachineError, ThreadDeath or LinkageError); returns otherwise.
     */
    public static void throwIfFatal(Throwable t) {
        Exceptions.throwIfFatal(t);
    }

    public static void checkFatal(Throwable t) {
        Exceptions.throwIfFatal(t);
    }

    public static void handle(Throwable t) {
        Exceptions.throwIfFatal(t);
    }

    public static void logError(Throwable t) {
        Exceptions.throwIfFatal(t);
    }

    public static void e(Throwable t) {
        Exceptions.throwIfFatal(t);
    }

    /**
     * A non-fatal error that cannot go downstream goes to the global error hook.
     */
    public static void report(Throwable t) {
        RxJavaHooks.onError(t);
    }

    /**
     * Rethrows a fatal error, else hands it to the observer's onError.
     */
    public static void throwOrReport(Throwable t, Observer<?> o) {
        Exceptions.throwOrReport(t, o);
    }

    /**
     * As throwOrReport, with the value being processed attached as the error's last cause.
     */
    public static void throwOrReport(Throwable t, Observer<?> o, Object value) {
        Exceptions.throwOrReport(t, o, value);
    }

    public static void report(Throwable t, Observer<?> o) {
        Exceptions.throwOrReport(t, o);
    }

    public static void report(Throwable t, Observer<?> o, Object value) {
        Exceptions.throwOrReport(t, o, value);
    }

    public static void reportError(Throwable t, Observer<?> o) {
        Exceptions.throwOrReport(t, o);
    }

    public static void reportError(Throwable t, Observer<?> o, Object value) {
        Exceptions.throwOrReport(t, o, value);
    }

    public static void log(Throwable t, Observer<?> o) {
        Exceptions.throwOrReport(t, o);
    }

    public static void handleError(Throwable t, Observer<?> o) {
        Exceptions.throwOrReport(t, o);
    }

    /**
     * Throws the one error as it is, or several as one CompositeException; nothing for none.
     */
    public static void reportErrors(List<? extends Throwable> errors) {
        Exceptions.throwIfAny(errors);
    }

    /**
     * The error as a RuntimeException to throw: itself when unchecked, else wrapped.
     */
    public static RuntimeException wrap(Throwable t) {
        return Exceptions.propagate(t);
    }

    /**
     * The last cause in the error's chain.
     */
    public static Throwable getRootCause(Throwable t) {
        return Exceptions.getFinalCause(t);
    }

    /**
     * Appends the cause at the end of the error's chain, where it has room.
     */
    public static void attachValue(Throwable e, Throwable cause) {
        Exceptions.addCause(e, cause);
    }
}
