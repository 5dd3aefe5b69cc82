/*
 * Builds a browser-style user-agent string from the system version, model and device id in a
 * config map, and caches it in a static field.
 */
package com.huawei.quickapp.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.quickapp.framework.QAEnvironment;

import java.util.Map;

public class QAHttpUtil {
    public static final String KEY_USER_AGENT = "user-agent";
    public static final String APPLEWEBKIT = "AppleWebKit/537.36 (KHTML, like Gecko) ";
    public static final String VERSION = "Version/4.0 Chrome/18.0.1025 ";
    public static final String MOBILE = "Mobile Safari/537.36";

    private static String sDefaultUA;

    public static String assembleUserAgent(Context context, Map<String, String> config) {
        // Only a call made while the cache is empty uses config; later calls return the cached
        // string and ignore any changed values. A missing key is concatenated as "null".
        if (TextUtils.isEmpty(sDefaultUA)) {
            sDefaultUA = "Mozilla/5.0 "+ "(Linux; Android " + config.get("sysVersion")
                    + "; " + config.get("sysModel")
                    + " Build/" + config.get("devId") + ";)"
                    + APPLEWEBKIT + VERSION + MOBILE;
        }
        return sDefaultUA;
    }

    public static String assembleUserAgent() {
        return assembleUserAgent(QAEnvironment.getApplication(), QAEnvironment.getConfig());
    }
}
