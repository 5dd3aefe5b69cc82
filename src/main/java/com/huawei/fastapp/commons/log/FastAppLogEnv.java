/*
 * Gives the lowest native log level: verbose on a debuggable build, otherwise only assert.
 */
package com.huawei.fastapp.commons.log;

import android.util.Log;

import com.huawei.quickapp.framework.QAEnvironment;

public class FastAppLogEnv {
    public static int getNativeMinLogLevel() {
        return QAEnvironment.isApkDebugable() ? Log.VERBOSE : Log.ASSERT;

    }
}
