/*
 * Detects a quick-app host by whether the checker class can be loaded through this class's own
 * loader. isQuickApp is static and needs no instance.
 */
package com.huawei.hms.jsb.sdk.adapter;

import com.huawei.hms.jsb.sdk.utils.Logger;

public class QuickAppUtils {
    private static final String TAG = "SDK";

    private static final String FAST_APP_CHECKER = "com.huawei.hms.jsb.adapter.quickapp.QuickAppChecker";

    private static QuickAppUtils instance;

    private static final Object LOCK_OBJECT = new Object();

    private QuickAppUtils() {
    }

    /**
     * Creation is guarded by LOCK_OBJECT, so concurrent first calls share one instance.
     */
    public static QuickAppUtils getInstance() {
        synchronized (LOCK_OBJECT) {
            if (instance == null) {
                instance = new QuickAppUtils();
            }
        }
        return instance;
    }

    public static boolean isQuickApp() {
        try {
            // A null loader is treated as "not a quick app".
            ClassLoader loader = QuickAppUtils.class.getClassLoader();
            if (loader == null) {
                return false;
            }

            // Only whether the class exists matters, so the loaded class is discarded. Only
            // ClassNotFoundException is caught, and other loading errors propagate.
            loader.loadClass(FAST_APP_CHECKER);
            Logger.w(TAG, "It is QuickAppEngine");
            return true;
        } catch (ClassNotFoundException exception) {
            Logger.d(TAG, "Not QuickAppEngine");
            return false;
        }
    }
}
