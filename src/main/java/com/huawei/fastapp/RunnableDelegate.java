/*
 * Runnable that forwards run() to the wrapped delegate and adds nothing else.
 */
package com.huawei.fastapp;

public final class RunnableDelegate implements Runnable {
    public final Runnable delegate;

    public RunnableDelegate(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        delegate.run();
    }
}
