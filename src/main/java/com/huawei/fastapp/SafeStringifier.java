/*
 * Turns an object into a string through the overridable render method without letting a failure
 * escape. An interrupt restores the thread's interrupt flag, and any other Throwable goes to
 * ErrorLogger.handle. Both cases return the class name plus errorRenderingSuffix.
 */
package com.huawei.fastapp;

import rx.annotations.Beta;

public abstract class SafeStringifier {

    public static final String errorRenderingSuffix = ".errorRendering";

    @Beta
    public final String safeToString(Object instance) {
        try {
            return render(instance);
        } catch (InterruptedException e) {
            // when render is interrupted, just restore the interrupted status
            Thread.currentThread().interrupt();
        } catch (Throwable ignore) {
            ErrorLogger.handle(ignore);
        }
        return instance.getClass().getName() + errorRenderingSuffix;
    }

    @Beta
    public String render(Object instance) throws InterruptedException {
        // The default returns null, which safeToString passes straight through.
        return null;
    }

    @Deprecated
    public void onError(Throwable ignore) {
    }
}
