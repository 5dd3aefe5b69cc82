/*
 * Collects fast-app analytics and hands it to BiReporter as "exception" and "httpStats" events.
 * Request results are tallied per page on the main thread: each change of page path starts a new
 * map in mapList, and the running totals are rewritten into that map after every request. JS
 * exceptions and load errors are recorded at once through recordEvent, which does not flush.
 * onActivityPaused then records the queued httpStats maps and sends everything with one onReport
 * call. reportPending marks that data awaits that flush; service exceptions go out immediately
 * through reportEvent and do not set it.
 */
package com.huawei.fastapp.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * OperationDataReporter
 */
public class OperationDataReporter {

    private static final String TAG = "OperationDataHianalytic";

    // 所有的请求返回码与错误码
    private SparseIntArray resultCounts;
    // 所有请求的Map
    private ArrayList<LinkedHashMap<String, String>> mapList;

    // 当前页面的Path
    private String currentPagePath = null;
    // 当前页面请求的总数目
    private int allCount;
    // 当前页面请求出错的总数目
    private int failCount;
    // 当前页面请求的Map
    private LinkedHashMap<String, String> currentMap = null;

    // 是否有待上报的数据
    private boolean reportPending;

    /**
     * Posting to the main looper keeps reportRequestResult's field updates on the same thread as
     * onActivityPaused, which Android calls on the main thread, so the counters and mapList need
     * no locking.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static OperationDataReporter INSTANCE = new OperationDataReporter();

    private OperationDataReporter() {
        resultCounts = new SparseIntArray();
        mapList = new ArrayList<>();
    }

    /**
     * get Instance
     *
     * @return OperationDataReporter
     */
    public static OperationDataReporter getInstance() {
        return INSTANCE;
    }

    /**
     * send network request success rate when activity is paused
     *
     * @param context context
     */
    public void onActivityPaused(Activity context) {
        if (WXEnvironment.isApkLoader()) {
            return;
        }
        FastAppLog.info(TAG, " activity is on paused ");
        // With nothing new since the last flush, the consent check and SDK start-up are skipped.
        if (!reportPending) {
            return;
        }
        // When reporting is not allowed, mapList and reportPending are left as they are, so the
        // same batches are tried again on the next pause.
        if (BiReporter.initIfAllowed(context)) {
            FastAppLog.info(TAG, " activity is on paused and report to BI");
            for (LinkedHashMap<String, String> e : mapList) {
                BiReporter.recordEvent(context, "httpStats", e);
            }
            mapList.clear();
            reportPending = false;
            // Clearing the page path with the map makes the next request, even on the same page,
            // start a fresh batch instead of updating a map that was already sent.
            currentMap = null;
            currentPagePath = null;
            // This one flush also sends the exception events recorded earlier by reportJsException
            // and reportLoadError.
            com.huawei.hianalytics.v2.HiAnalytics.onReport();
        }
    }

    /**
     * report errors in js
     *
     * @param context     context
     * @param packageName packageName
     * @param errMsg      errMsg
     */
    public void reportJsException(Context context, String packageName,
                                  String errMsg) {
        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        String path = null;
        // Without a nav bar setter the event is recorded with a null path.
        if (WXSDKEngine.getActivityNavBarSetter() != null) {
            path = WXSDKEngine.getActivityNavBarSetter().getPagePath();
        }
        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", "JSException");
        mapValue.put("path", path);
        mapValue.put("detail", errMsg);
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getCountry());
        FastAppLog.debug(TAG, "JS Exception mapValue=" + mapValue.toString());
        BiReporter.recordEvent(context, "exception", mapValue);
    }

    /**
     * report all the error code and return code to hianalytics when request domain url finish
     *
     * @param context context
     * @param packageName packageName
     * @param errorCode errorCode
     * @param errorMsg errorMsg
     */
    public void reportRequestResult(final Context context, final String packageName,
                                    final int errorCode, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportPending = true;

                String curPath = null;
                if (WXSDKEngine.getActivityNavBarSetter() != null) {
                    curPath = WXSDKEngine.getActivityNavBarSetter().getPagePath();
                }

                // The path match ignores case. A null curPath always starts a new batch, because
                // equalsIgnoreCase(null) is false and a null currentPagePath also triggers it, so
                // requests on a page with no path each get their own map.
                if (currentPagePath == null ||
                        !currentPagePath.equalsIgnoreCase(curPath)) {
                    startNewBatch(curPath, context);
                }
                allCount++;
                boolean isSuccessRequest = true;
                // A request fails on code -1001, or on a code of 400 or more with no message. A
                // non-empty message counts as success whatever the code.
                if (errorCode == -1001 || (TextUtils.isEmpty(errorMsg) && errorCode >= 400)) {
                    isSuccessRequest = false;
                }
                if (!isSuccessRequest) {
                    failCount++;
                }
                // Counts are keyed by the HTTP code when there is no message, otherwise by a
                // negative class from classifyError. Example: codes 200, 200 and 404 with empty
                // messages give result_detail {200=2, 404=1}, all_cnt 3 and fail_cnt 1.
                int error = classifyError(errorCode, errorMsg);
                int count = resultCounts.get(error);
                resultCounts.put(error, count + 1);

                if (currentMap != null) {
                    // Each request overwrites the whole map, so it always holds the batch's latest
                    // totals; mapList holds the same map by reference.
                    currentMap.put("appPackageName", packageName);
                    currentMap.put("result_detail", resultCounts.toString());
                    currentMap.put("path", curPath);
                    currentMap.put("all_cnt", Integer.toString(allCount));
                    currentMap.put("fail_cnt", Integer.toString(failCount));
                    currentMap.put("countryCode", AgreementUtil.INSTANCE.getCountry());
                    FastAppLog.debug(TAG, "network request success rate mapValue=" + currentMap.toString());
                }
            }
        });
    }

    /**
     * A non-empty message always replaces the code with -1, -2, -3 or -4, checked in that written
     * order: "connect" plus "after" is tested before "read" plus "after", and any other message
     * gives -4.
     */
    private int classifyError(int code, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.contains("connect") && errorMsg.contains("after")) {
                code = -2;
            } else if (errorMsg.contains("read") && errorMsg.contains("after")) {
                code = -1;
            } else if (errorMsg.contains("Unable to resolve host")) {
                code = -3;
            } else {
                code = -4;
            }
        }

        return code;
    }

    /**
     * The new map is added to mapList while still empty; the later writes in reportRequestResult
     * fill it through the shared reference.
     */
    private void startNewBatch(String curPath, Context context) {
        allCount = 0;
        failCount = 0;
        resultCounts.clear();
        currentMap = new LinkedHashMap<>();
        currentPagePath = curPath;
        mapList.add(currentMap);
    }

    /**
     * report error code and error message when full screen load error occurs
     *
     * @param context    context
     * @param packageName packageName
     * @param code       the code of error
     * @param errMsg     the message of error
     * @param version    the min platform version of fastapp
     * @param apilevel   the api level of fastapp
     */
    public void reportLoadError(Context context, String packageName, int code,
                                String errMsg, int version, int apilevel) {
        // Set before recording so the next pause flushes this event.
        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> detail = new LinkedHashMap<String, String>();
        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", "LoadError");
        detail.put("minPlatformVersion", Integer.toString(version));
        detail.put("apiLevel", Integer.toString(apilevel));
        detail.put("errorCode", Integer.toString(code));
        detail.put("errorMsg", errMsg);
        // The nested details are flattened into one string value, because the event map holds only
        // strings.
        mapValue.put("detail", detail.toString());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getCountry());
        FastAppLog.debug(TAG, "FastApp open exception mapValue=" + mapValue.toString());
        BiReporter.recordEvent(context, "exception", mapValue);
    }

    /**
     * report error message when start service meet error
     *
     * @param context    context
     * @param errMsg     the message of error
     */
    public void reportServiceException(Context context, String errMsg) {
        // With a null context nothing is built or sent.
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("path", "nopath");
        mapValue.put("exceptionType", "ServiceException");
        mapValue.put("detail", errMsg);
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getCountry());
        FastAppLog.debug(TAG, "reportStartServiceException: " + mapValue);
        // Any exception from reporting is caught and logged, so reporting a service-start error
        // never throws to its caller.
        try {
            BiReporter.reportEvent(context.getApplicationContext(),
                    "exception", mapValue);
        } catch (Exception e) {
            FastAppLog.error(TAG, "reportStartServiceException error");
        }
    }
}
