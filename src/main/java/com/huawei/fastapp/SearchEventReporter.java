/*
 * Sends search analytics events through HiAnalysisApi, each with a parameter map from buildParams,
 * and can launch a target through the service stub. reportSearchAndLaunch reports a button click
 * with type "0" and no account, then launches using the keyword as the package name.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class SearchEventReporter {

    public static final String TAG = "ActivityLauncher";
    public static final String DEFAULT_TYPE = "0";

    public static LinkedHashMap<String, String> buildParams(Context context, String keyWord, String contentId,
                                                             String type, String accountId) {
        // LinkedHashMap keeps the keys in insertion order; values may be null, as
        // reportSearchAndLaunch passes a null account.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("homepagetabid", contentId);
        // The service type is resolved from the activity that ActivityUtils2 derives from the
        // context.
        map.put("service_type", String.valueOf(ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(context))));
        map.put("search_type", type);
        map.put("userid", accountId);
        return map;
    }

    public static void reportSearchButtonClick(Context context, String keyWord, String contentId,
                                               String type, String accountId) {
        // The keyword argument is null whenever contentId is non-empty and the given keyword
        // otherwise; the other two report methods choose it the same way.
        LinkedHashMap<String, String> map = buildParams(context,
                !TextUtils.isEmpty(contentId) ? null : keyWord, contentId, type, accountId);
        HiAnalysisApi.onEvent("searchbtn_click", map);
    }

    public static void reportSearchAndLaunch(Context context, String keyWord, String contentId) {
        // Reporting comes first, so the event is already sent if the launch throws.
        reportSearchButtonClick(context, keyWord, contentId, DEFAULT_TYPE, null);
        launchActivity(context, keyWord);
    }

    public static void reportSearchKeyClick(Context context, String keyWord, String contentId,
                                            String type, String accountId) {
        LinkedHashMap<String, String> map = buildParams(context,
                !TextUtils.isEmpty(contentId) ? null : keyWord, contentId, type, accountId);
        HiAnalysisApi.onEvent("search_searchkey_click", map);
    }

    public static void reportSearchEnterKey(Context context, String keyWord, String contentId,
                                            String type, String accountId) {
        LinkedHashMap<String, String> map = buildParams(context,
                !TextUtils.isEmpty(contentId) ? null : keyWord, contentId, type, accountId);
        HiAnalysisApi.onEvent("search_enterkey_click", map);
    }

    public static void logUnsupportedSubscribe(Context context) {
        Logger6.i(TAG, "do not support subscribe");
    }

    public static void launchActivity(Context context, String packageName) {
        ServiceStubWrapper.getServiceStub().launch(context, packageName);
    }
}
