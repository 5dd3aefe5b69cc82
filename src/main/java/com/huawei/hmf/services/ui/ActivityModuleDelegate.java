package com.huawei.hmf.services.ui;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The screen side of a UI module: gives the activity the protocol that its launcher filled.
 */
public class ActivityModuleDelegate {
    private final Activity activity;
    private Object protocol;

    private ActivityModuleDelegate(Activity activity) {
        this.activity = activity;
    }

    public static ActivityModuleDelegate create(Activity activity) {
        return new ActivityModuleDelegate(activity);
    }

    /** The launch's protocol object; null when the activity declares no protocol. */
    @SuppressWarnings("unchecked")
    public synchronized Object getProtocol() {
        if (protocol == null) {
            Class<?> type = new UIModuleSpec(activity.getClass()).getProtocol();
            if (type == null) {
                return null;
            }
            Intent intent = activity.getIntent();
            Serializable extra = intent == null ? null : intent.getSerializableExtra(UIModule.EXTRA_PROTOCOL);
            HashMap<String, Serializable> values = extra instanceof HashMap
                    ? (HashMap<String, Serializable>) extra : new HashMap<String, Serializable>();
            protocol = UIModule.createProtocol(type, values);
        }
        return protocol;
    }
}
