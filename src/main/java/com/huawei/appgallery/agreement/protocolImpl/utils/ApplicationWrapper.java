/*
 * Holds one process-wide Context, set by the first init call; later init calls are ignored.
 * getInstance returns null until init has run, and both methods use the same lock.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import android.content.Context;

public class ApplicationWrapper {
    private final Context context;

    private static final Object LOCK = new Object();

    private static volatile ApplicationWrapper appWrapper = null;

    public static void init(Context context) {
        synchronized (LOCK) {
            if (appWrapper == null) {
                appWrapper = new ApplicationWrapper(context);
            }
        }
    }

    public ApplicationWrapper(Context context) {
        this.context = context;
    }

    public static ApplicationWrapper getInstance() {
        synchronized (LOCK) {
            return appWrapper;
        }
    }

    public Context getContext() {
        return context;
    }
}
