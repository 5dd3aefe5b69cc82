/*
 * Wraps an Activity class so a launcher can name the target of an intent; create returns null
 * instead of a stub when given no class.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;

public class ActivityStub implements Stub {

    private Class<? extends Activity> clazz;

    public ActivityStub() {
    }

    public ActivityStub(Class<? extends Activity> clazz) {
        this.clazz = clazz;
    }

    public static ActivityStub create(Class<? extends Activity> clazz) {
        if (clazz == null) {
            return null;
        } else {
            return new ActivityStub(clazz);
        }
    }

    @Override
    public Class<? extends Activity> get() {
        return clazz;
    }
}
