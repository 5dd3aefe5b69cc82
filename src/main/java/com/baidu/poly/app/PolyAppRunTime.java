/*
 * Holds one process-wide application context for the payment widgets, set by init or found through
 * reflection on first use.
 */
package com.baidu.poly.app;

import android.content.Context;

/**
 * The application context of the payment widgets.
 */
public class PolyAppRunTime {
    private static Context sAppContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one given, so a passed activity is not
        // retained; null clears it.
        sAppContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (sAppContext == null) {
            try {
                // Asks the framework for its current application; a found value is cached, while a
                // reflection failure returns null and caches nothing.
                sAppContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return sAppContext;
    }
}
