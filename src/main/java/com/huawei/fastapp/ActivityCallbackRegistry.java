package com.huawei.fastapp;

import android.app.Activity;

import java.util.Map;

public class ActivityCallbackRegistry extends DataRegistry<ActivityListener> {

    /**
     * The field is public and not final. getInstance returns whatever it currently holds.
     */
    public static ActivityCallbackRegistry INSTANCE = new ActivityCallbackRegistry();

    public static ActivityCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public boolean hasCallbacks() {
        return null != this.listeners && !this.listeners.isEmpty();
    }

    /**
     * Every non-null listener gets the same activity, in the map's iteration order. A null or
     * empty map does nothing.
     */
    public void dispatchActivity(Activity activity) {
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ActivityListener> entry : this.listeners.entrySet()) {
            ActivityListener listener = entry.getValue();
            if (null == listener) {
                continue;
            } else {
                listener.onActivity(activity);
            }
        }
    }
}
