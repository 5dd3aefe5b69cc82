/*
 * Builds ordered string maps of report parameters for events, along with the key names and code
 * constants those maps use. Each builder makes a new LinkedHashMap, so keys come out in the order
 * they were put. The result builder looks up the check-box value through containsAsInt, which
 * reads the checked-app set from CheckedAppRegistry.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;
import java.util.Set;

public class ReportParams {

    public static final String EVENT_CODE_A = "340201";
    public static final String EVENT_CODE_B = "340301";
    public static final String EVENT_CODE_C = "340302";

    public interface ServiceTypeCodes {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
    }

    public static final String logIdKey = "logId";
    public static final String logSourceKey = "logSource";
    public static final String ownerViewKey = "ownerView";
    public static final String ownerAppKey = "ownerApp";
    public static final String deeplinkKey = "deeplink";
    public static final String resultKey = "result";
    public static final String linkurlKey = "linkurl";
    public static final String serviceTypeKey = "service_type";
    public static final String checkBoxStateKey = "checkBoxState";

    /**
     * The logId argument is stored under ownerApp and the package name under ownerView. The
     * check-box entry is added only for a checkState of 0 or 1. For example, 2 leaves the key out.
     */
    public static LinkedHashMap<String, String> buildBaseParams(String uri, String deeplinkPkgName, String logId, int eventSource, int checkState) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(deeplinkKey, uri);
        params.put(ownerViewKey, deeplinkPkgName);
        params.put(ownerAppKey, logId);
        params.put(serviceTypeKey, String.valueOf(eventSource));

        if (1 == checkState || 0 == checkState) {
            params.put(checkBoxStateKey, String.valueOf(checkState));
        }

        return params;
    }

    /**
     * As in buildBaseParams, checkState only decides whether the check-box key is present. For
     * example, a checkState of 0 with logId in the checked set puts "1".
     */
    public static LinkedHashMap<String, String> buildResultParams(String uri, String deeplinkPkgName, String logId, int eventSource, int result, int checkState) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(deeplinkKey, uri);
        params.put(ownerViewKey, deeplinkPkgName);
        params.put(ownerAppKey, logId);
        params.put(serviceTypeKey, String.valueOf(eventSource));
        params.put(resultKey, String.valueOf(result));

        if (1 == checkState || 0 == checkState) {
            // the reported state is looked up for the owner app, not taken from checkState
            params.put(checkBoxStateKey, String.valueOf(containsAsInt(logId)));
        }

        return params;
    }

    public static int containsAsInt(String packageName) {
        Set<String> set = CheckedAppRegistry.getInstance().getCheckedApps();
        // A null set counts as not checked and gives 0, just like a package that is missing from
        // the set.
        return set == null ? 0 : (set.contains(packageName) ? 1 : 0);
    }

    public static LinkedHashMap<String, String> buildLinkParams(String url, String type, String appGallery) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(linkurlKey, url);
        // The type argument goes under ownerView, and the appGallery string is stored under
        // service_type without being changed.
        params.put(ownerViewKey, type);
        params.put(serviceTypeKey, appGallery);
        return params;
    }
}
