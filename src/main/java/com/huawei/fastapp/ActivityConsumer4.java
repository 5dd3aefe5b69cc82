/*
 * Adapts an ActivityTracker.ActivityHandler to ResultCallback4. The one-argument accept casts its
 * argument to Activity and hands it to the handler, and the two-argument form passes itself to
 * ActivityResultHelper.
 */
package com.huawei.fastapp;

import android.app.Activity;

public final class ActivityConsumer4 implements ResultCallback4 {
    public final ActivityTracker.ActivityHandler handler;

    public ActivityConsumer4(ActivityTracker.ActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Object param) {
        this.handler.handleActivity((Activity) param);
    }

    @Override
    public void accept(Object param1, int param2) {
        ActivityResultHelper.handleActivityResult(this, param1, param2);
    }
}
