// Stand-in for the HMS global route service (GRS) SDK's client (outside code). The route server
// can't be had: routes come from system properties "grs.<service>.<key>" (a setting that points a
// service at this machine); a route that none sets is not found, as when the server can't be reached.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GrsClient {
    /** The code that a failed lookup reports: no route for the service. */
    public static final int ROUTE_NOT_FOUND = -1;

    private static final String PREFIX = "grs.";

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
    }

    /**
     * The address of one key of a service, or "" when no route is set for it.
     */
    public String synGetGrsUrl(String serviceName, String key) {
        String url = System.getProperty(PREFIX + serviceName + "." + key);
        return url == null ? "" : url;
    }

    /**
     * All the keys of a service and their addresses (empty when none is set).
     */
    public Map<String, String> synGetGrsUrls(String serviceName) {
        Map<String, String> urls = new HashMap<>();
        String prefix = PREFIX + serviceName + ".";
        Properties properties = System.getProperties();
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                urls.put(name.substring(prefix.length()), properties.getProperty(name));
            }
        }
        return urls;
    }

    /**
     * Answers with the service's routes, or fails with ROUTE_NOT_FOUND when it has none.
     */
    public void ayncGetGrsUrls(String serviceName, IQueryUrlsCallBack callBack) {
        if (callBack == null) {
            return;
        }
        Map<String, String> urls = synGetGrsUrls(serviceName);
        if (urls.isEmpty()) {
            callBack.onCallBackFail(ROUTE_NOT_FOUND);
        } else {
            callBack.onCallBackSuccess(urls);
        }
    }

    /**
     * Drops cached routes: routes are read from the settings on each lookup, so none are kept.
     */
    public void forceExpire() {
    }
}
