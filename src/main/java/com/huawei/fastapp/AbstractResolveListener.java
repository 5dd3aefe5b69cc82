/*
 * Base ResolveListener whose notifyResolve hands itself and the flag to the shared ResolveNotifier
 * instance.
 */
package com.huawei.fastapp;

public abstract class AbstractResolveListener implements ResolveListener {
    public AbstractResolveListener() {}

    public void notifyResolve(boolean allowResolve) {
        ResolveNotifier.INSTANCE.notifyResolve(this, allowResolve);
    }
}
