/*
 * Wraps an IBinder so that two wrappers are equal, and hash alike, exactly when their binders are
 * equal, which lets wrappers serve as hash-map keys.
 */
package com.huawei.fastapp;

import android.os.IBinder;

public class BinderWrapper implements BinderProxy {
    public final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof BinderWrapper && ((BinderWrapper) other).binder.equals(binder));
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
