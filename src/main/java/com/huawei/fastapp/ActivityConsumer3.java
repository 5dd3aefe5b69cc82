package com.huawei.fastapp;

import android.app.Activity;

/**
 * Passes each accepted object, as an {@link Activity}, to an {@link ActivityDispatcher.ActivityHandler}.
 */
public final class ActivityConsumer3 implements ResultCallback4 {
    /**
     * handler receiving the activities
     */
    public final ActivityDispatcher.ActivityHandler listener;

    /**
     * ActivityConsumer3
     *
     * @param listener handler receiving the activities
     */
    public ActivityConsumer3(ActivityDispatcher.ActivityHandler listener) {
        this.listener = listener;
    }

    /**
     * accept
     *
     * @param t Object type
     */
    @Override
    public final void accept(Object t) {
        // Any object that is not an Activity throws ClassCastException here; null reaches the
        // handler as null.
        listener.handle((Activity) t);
    }

    @Override
    public void accept(Object t, int i) {
        ResultCallback4.DefaultImpls.accept(this, t, i);
    }
}
