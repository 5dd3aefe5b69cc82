/*
 * Keeps one shared Context for the SDK. init stores the application context of the given Context,
 * or that Context itself when it has none. getAppContext returns null until init has run with a
 * non-null argument.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

/**
 * SDK的上下文对象
 *
 */
public class ApplicationContextHolder {
    public static final ApplicationContextHolder instance = new ApplicationContextHolder();

    public Context appContext;

    /**
     * Synchronized so that concurrent init calls do not interleave. A null argument only logs an
     * error and keeps any earlier value.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            GEPLog.e("ApplicationContext", "context is null");
            return;
        }
        Context applicationContext = context.getApplicationContext();
        instance.appContext = applicationContext != null ? applicationContext : context;
    }

    public static ApplicationContextHolder getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }
}
