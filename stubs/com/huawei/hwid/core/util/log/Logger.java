// Stand-in for the account SDK's logger: writes to android.util.Log (the flag marks text the SDK would mask; it
// is logged as given).
package com.huawei.hwid.core.util.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String message, boolean isSensitive) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, boolean isSensitive) {
        Log.e(tag, message);
    }
}
