package com.huawei.fastapp;

import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Applies the keep-screen-on flag to the activity's view
 */
public final class KeepScreenOnTask implements Runnable {
    public final Cocos2dxActivity activity;

    /**
     * true keeps the screen on, and false clears the flag.
     */
    public final boolean keepScreenOn;

    public KeepScreenOnTask(Cocos2dxActivity activity, boolean keepScreenOn) {
        this.activity = activity;
        this.keepScreenOn = keepScreenOn;
    }

    /**
     * implement the interface the Runnable
     */
    @Override
    public final void run() {
        // Nothing happens when this view is null, and the flag is not retried later.
        View view = this.activity.b;
        if (view != null) {
            view.setKeepScreenOn(this.keepScreenOn);
        }
    }
}
