// Stand-in for the searchbox runtime holder (outside code): hands out the application context.
package com.baidu.searchbox.common.runtime;

import android.app.Application;
import android.content.Context;

public final class AppRuntime {
    private static Context sAppContext;

    private AppRuntime() {
    }

    public static void init(Application application) {
        sAppContext = application;
    }

    public static Application getApplication() {
        return (Application) getAppContext();
    }

    public static Context getAppContext() {
        if (sAppContext == null) {
            try {
                sAppContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return sAppContext;
    }
}
