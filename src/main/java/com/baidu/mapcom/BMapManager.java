package com.baidu.mapcom;

import android.content.Context;

/**
 * Holds the application context of the map search component.
 */
public class BMapManager {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
