/*
 * Detects whether the code runs inside the quick app engine by loading a known adapter class
 * through this class's loader. EngineFactory uses the answer to pick ProcessEngine or
 * SimpleEngine.
 */
package com.huawei.hms.jsb.sdk.engine;

import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * Detect if this is inside the quickapp engine.
 *
 */
public class QuickAppDetector {
    private static final Object LOCK = new Object();

    private QuickAppDetector() {
    }

    /**
     * The class is loaded again on every call, because the result is not cached.
     */
    public static boolean isQuickAppEngine() {
        try {
            ClassLoader classLoader = QuickAppDetector.class.getClassLoader();
            // With no class loader there is nothing to probe, so the answer is false.
            if (classLoader == null) {
                return false;
            }
            classLoader.loadClass("com.huawei.hms.jsb.adapter.quickapp.QuickAppChecker");
            Logger.w("SDK", "It is QuickAppEngine");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.d("SDK", "Not QuickAppEngine");
            return false;
        }
    }
}
