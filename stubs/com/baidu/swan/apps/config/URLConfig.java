// Stand-in for the swan SDK's URL settings (outside code): the smart-program host (a setting, read once) and its common query parameters.
package com.baidu.swan.apps.config;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.swan.apps.util.SwanAppUtils;

public final class URLConfig {
    /** The setting (a system property) that names the smart-program host; unset, this machine. */
    public static final String HOST_PROPERTY = "swan.host.url";

    public static final String BAIDU_HOST = host();

    private URLConfig() {
    }

    private static String host() {
        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            return "http://localhost";
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public static String processCommonParams(String url) {
        return processCommonParams(url, false);
    }

    /** Adds the host version (and, when asked, the launch flag) to the url's query. */
    public static String processCommonParams(String url, boolean withLaunchParams) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("host_version", SwanAppUtils.getVersionName());
        if (withLaunchParams) {
            builder.appendQueryParameter("launch", "1");
        }
        return builder.build().toString();
    }
}
