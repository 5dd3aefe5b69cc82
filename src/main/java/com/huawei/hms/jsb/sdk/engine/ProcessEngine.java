/*
 * Engine variant that reports multi-process mode, is always enabled, and builds a stub class name
 * that is unique to the current process.
 */
package com.huawei.hms.jsb.sdk.engine;

import android.content.Context;

import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * Multi-process engine used inside the quick app engine.
 *
 */
public class ProcessEngine extends DefaultEngine {

    @Override
    public boolean isMultiProcess() {
        return true;
    }

    @Override
    public String getStubClassName(Context context) {
        String processName = getProcessName(context);
        if (processName == null) {
            Logger.w("SDK", "processName is null");
            return null;
        }
        // For example, the process name "app:remote" yields
        // "com.huawei.hms.jsb.JsbKitUpdateStub.app:remote".
        return "com.huawei.hms.jsb.JsbKitUpdateStub." + processName;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
