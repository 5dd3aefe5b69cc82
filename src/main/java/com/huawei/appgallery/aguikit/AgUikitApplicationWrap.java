/*
 * Keeps one process-wide wrapper around a Context for the UI kit. init installs the caller's
 * context only if no wrapper exists yet. getInstance falls back to the framework's application
 * context when init was never called. Both methods lock on LOCK, so whichever runs first fixes the
 * stored context for good.
 */
package com.huawei.appgallery.aguikit;

import android.content.Context;

import com.huawei.hmf.services.internal.ApplicationContext;

public class AgUikitApplicationWrap {
    private static final Object LOCK = new Object();
    private static volatile AgUikitApplicationWrap appWrapper;
    private final Context context;

    /**
     * This constructor is public, so extra instances can be built outside the shared one.
     */
    public AgUikitApplicationWrap(Context context) {
        this.context = context;
    }

    public static AgUikitApplicationWrap getInstance() {
        synchronized (LOCK) {
            if (appWrapper == null) {
                Context context = ApplicationContext.getContext();
                appWrapper = new AgUikitApplicationWrap(context);
            }
            return appWrapper;
        }
    }

    public static void init(Context context) {
        synchronized (LOCK) {
            if (appWrapper == null) {
                appWrapper = new AgUikitApplicationWrap(context);
            }
        }
    }

    public Context getContext() {
        return context;
    }
}
