// Stand-in for HMS dynamic module loading: the HMS core that serves remote modules is absent, so every load reports the module missing.
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

public final class DynamicModule {
    public static final int PREFER_REMOTE = 0;

    public static final int PREFER_LOCAL = 1;

    /** The error code a failed load puts under "errcode": 1, the module does not exist. */
    public static final int MODULE_NOT_EXIST = 1;

    private final Context mModuleContext;

    private DynamicModule(Context moduleContext) {
        mModuleContext = moduleContext;
    }

    public static DynamicModule load(Context context, int strategy, String moduleName) throws LoadingException {
        Bundle bundle = new Bundle();
        bundle.putInt("errcode", MODULE_NOT_EXIST);
        bundle.putString("module_name", moduleName);
        throw new LoadingException("module " + moduleName + " is not available", bundle);
    }

    /** Asks the loader to serve the module on other makers' phones too; no loader here to ask. */
    public static void enable3rdPhone(String moduleName, boolean enable) {
    }

    /** Asks the loader to serve the module on older system versions too; no loader here to ask. */
    public static void enableLowEMUI(String moduleName, boolean enable) {
    }

    public Context getModuleContext() {
        return mModuleContext;
    }

    public static class LoadingException extends Exception {
        private final Bundle mBundle;

        public LoadingException(String message, Bundle bundle) {
            super(message);
            mBundle = bundle;
        }

        public Bundle getBundle() {
            return mBundle;
        }
    }
}
