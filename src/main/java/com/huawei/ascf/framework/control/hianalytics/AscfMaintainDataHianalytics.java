/*
 * Collects maintenance data through one shared instance. Crashes, service exceptions, startup
 * rates, store API calls and API usage go to AscfAnalytics right away. Network request results are
 * instead tallied per page into a map held in reportList. reportRequestResult posts its counting
 * to the main thread: startNewReport opens a fresh map when no page is active, and the counters
 * then update that map in place. onActivityPaused sends each buffered map as an "httpStats" event,
 * clears the list and page state, and asks AscfAnalytics to flush. The reportPending flag, which
 * request results, service exceptions and API calls set, gates that pause-time flush.
 */
package com.huawei.ascf.framework.control.hianalytics;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.ascf.common.dfx.DFXUtils;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.AppUtils;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.hianalytics.bean.ApiCallInfo;
import com.huawei.ascf.framework.control.hianalytics.bean.StartupActionBean;
import com.huawei.ascf.framework.control.hianalytics.startrate.AppStartRate;
import com.huawei.fastapp.ShaUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * HiAnalytics on maintained data
 * <p>
 * 维测数据上报使用，解析错误码，activity暂停时触发上报
 */

public class AscfMaintainDataHianalytics {
    /**
     * 单例对象
     */
    private static final AscfMaintainDataHianalytics INSTANCE = new AscfMaintainDataHianalytics();

    /**
     * 当前页面name
     */
    private String currentPage = null;

    /**
     * 当前上报的map
     */
    private LinkedHashMap<String, String> currentMap = null;

    /**
     * 上报的列表
     */
    private final ArrayList<LinkedHashMap<String, String>> reportList = new ArrayList<>();

    /**
     * 主线程handler，用于从后台线程切换到主线程处理一些消息
     */
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    /**
     * 是否有待上报的数据
     */
    private boolean reportPending;

    /**
     * allCount
     */
    private int allCount;

    /**
     * failCount
     */
    private int failCount;

    /**
     * 各错误码出现的次数
     */
    private final SparseIntArray resultCounts = new SparseIntArray();

    /**
     * onActivityPaused
     */
    public void onActivityPaused() {
        AscfTrace.i("AscfMaintainDataHianalytics", " activity is on paused ");
        // Nothing is sent or cleared unless some report set reportPending since the last flush;
        // buffered stats otherwise wait for a later pause.
        if (!reportPending) {
            return;
        }
        AscfTrace.i("AscfMaintainDataHianalytics", " activity is on paused and report to BI");
        // Each buffered page map is forwarded with the immediate flag off, and report() is called
        // once after the loop.
        for (LinkedHashMap<String, String> mapValue : reportList) {
            AscfAnalytics.reportMaintenanceEvent("httpStats", mapValue, false);
        }
        // Clearing currentMap and currentPage as well forces the next request result to start a
        // fresh map instead of counting into one that was already sent.
        reportList.clear();
        reportPending = false;
        currentMap = null;
        currentPage = null;
        AscfAnalytics.report();
    }

    /**
     * getInstance
     *
     * @return AscfMaintainDataHianalytics
     */
    public static AscfMaintainDataHianalytics getInstance() {
        return INSTANCE;
    }

    /**
     * 获取结果，重新确定错误码
     *
     * @param errorCode    errorCode
     * @param errorMessage errorMessage
     * @return 返回码
     */
    private int resolveErrorCode(int errorCode, String errorMessage) {
        // Any non-empty message replaces the code, judged by the message text. "connect" plus
        // "after" gives -2, "read" plus "after" gives -1, an unresolved host gives -3, and
        // anything else gives -4. The connect test runs first, so a message holding connect, read
        // and after gives -2. Only a null or empty message keeps the original code: (404, null)
        // stays 404, while (404, "timeout") becomes -4.
        if (!TextUtils.isEmpty(errorMessage)) {
            if (errorMessage.contains("connect") && errorMessage.contains("after")) {
                errorCode = -2;
            } else if (errorMessage.contains("read")
                    && errorMessage.contains("after")) {
                errorCode = -1;
            } else if (errorMessage.contains("Unable to resolve host")) {
                errorCode = -3;
            } else {
                errorCode = -4;
            }
        }
        return errorCode;
    }

    /**
     * 重置数据，开始新的上报
     *
     * @param pageName    pageName
     * @param mContext    mContext
     */
    private void startNewReport(String pageName, Context mContext) {
        // Counters and per-code tallies restart from zero, and the new map joins reportList at
        // once, so later updates to currentMap land in the list entry that onActivityPaused will
        // send.
        allCount = 0;
        failCount = 0;
        resultCounts.clear();
        currentMap = new LinkedHashMap<String, String>();
        currentPage = pageName;

        reportList.add(currentMap);
    }

    /**
     * reportCrash
     *
     * @param exceptionDetail exceptionDetail
     * @param exceptionName   exceptionName
     */
    public void reportCrash(String exceptionDetail, String exceptionName) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("exceptionType", "Crash");
        mapValue.put("exceptionName", exceptionName);

        // When the detail contains "@", only a prefix is hashed, the substring up to indexOf(64);
        // otherwise the full detail is hashed, even if null or empty.
        if (!TextUtils.isEmpty(exceptionDetail) && exceptionDetail.contains("@")) {
            mapValue.put("exceptionSHA", ShaUtil.getSha(
                    exceptionDetail.substring(0, exceptionDetail.indexOf(64))));
        } else {
            mapValue.put("exceptionSHA", ShaUtil.getSha(exceptionDetail));
        }

        if (!TextUtils.isEmpty(exceptionDetail)) {
            // Non-word characters are stripped and the result is capped at 128 characters, so
            // "java.lang.NullPointerException: x" becomes "javalangNullPointerExceptionx".
            String exceptionDetailSub = exceptionDetail.replaceAll("\\W+", "");
            if (exceptionDetailSub.length() > 128) {
                exceptionDetailSub = exceptionDetailSub.substring(0, 128);
            }
            mapValue.put("exceptionShort", exceptionDetailSub);
        }

        LinkedHashMap<String, String> detailMaps = new LinkedHashMap<String,
                String>();
        detailMaps.put("errorMsg", exceptionDetail);
        // The full detail is sent wrapped in a map's toString, as {errorMsg=...}, and the crash
        // event goes out with the immediate flag set.
        mapValue.put("description", detailMaps.toString());
        AscfAnalytics.reportMaintenanceEvent("exception", mapValue, true);
    }

    /**
     * 上报ServiceException
     *
     * @param tag         tag
     * @param code        code
     * @param infoString  infoString
     * @param infoDetail  infoDetail
     */
    public void reportServiceException(String tag, String code, String infoString,
                                       String infoDetail) {
        // Marks that a pause-time flush is needed, even though this event itself is forwarded at
        // once.
        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> detailMaps = new LinkedHashMap<String,
                String>();
        mapValue.put("exceptionType", "ServiceException");
        detailMaps.put("osVersion", android.os.Build.VERSION.RELEASE);
        detailMaps.put("model", android.os.Build.MODEL);
        mapValue.put("description", infoString);
        // OS version and model are appended only when a detail was given, so "timeout" becomes
        // "timeout{osVersion=..., model=...}", while an empty detail stays empty.
        if (!TextUtils.isEmpty(infoDetail)) {
            infoDetail += detailMaps.toString();
        }

        mapValue.put("detail", infoDetail);
        mapValue.put("moduleName", tag);
        mapValue.put("errorCode", code);
        mapValue.put("hmsVersion", String.valueOf(AppUtils.getHmsVersionCode(
                AscfFramework.getContext())));
        AscfAnalytics.reportMaintenanceEvent("exception", mapValue, false);

        AscfTrace.d("AscfMaintainDataHianalytics",
                "JS Exception mapValue=" + mapValue.toString());
    }

    /**
     * 在网络请求回调后调用，上报网络请求情况
     *
     * @param errorCode 返回的错误码
     * @param message   错误信息，如果是其他错误，就上报此信息
     */
    public void reportRequestResult(int errorCode, String message) {
        Context mContext = AscfFramework.getContext();
        // Without a framework context, the result is dropped entirely.
        if (mContext != null) {
            // Counting is posted to the main looper, so this method returns before any counter
            // changes.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportPending = true;
                    if (currentPage == null) {
                        startNewReport("", mContext);
                    }
                    allCount++;

                    // A result counts as failed when the code is -1001, or when no message came
                    // and the code is 400 or more. So (500, null) fails, while (500, "read timed
                    // out after") does not raise failCount.
                    if (errorCode == -1001
                            || (TextUtils.isEmpty(message)
                            && errorCode >= 400)) {
                        failCount++;
                    }
                    int eCode = resolveErrorCode(errorCode, message);
                    // SparseIntArray.get returns 0 for an absent key, so a code's first occurrence
                    // stores 1. The results (404, null), (404, null), (0, "x") give the tallies
                    // 404→2 and -4→1.
                    int count = resultCounts.get(eCode) + 1;
                    resultCounts.put(eCode, count);
                    if (currentMap != null) {
                        // The map is rewritten in place after each result, so its entry in
                        // reportList holds the latest totals, e.g. all_cnt 3 and fail_cnt 2 after
                        // the three results above.
                        currentMap.put("result_detail", resultCounts.toString());
                        currentMap.put("all_cnt", Integer.toString(allCount));
                        currentMap.put("fail_cnt", Integer.toString(failCount));
                        currentMap.put("countryCode", "CN");
                        AscfTrace.d("AscfMaintainDataHianalytics", "network request success rate mapValue="
                            + currentMap.toString());
                    }
                }
            });
        }
    }

    /**
     * reportEvent
     *
     * @param eventId eventID
     * @param error error
     */
    public void reportEvent(String eventId, String error) {
        // Sends only when a framework context exists; the OS release goes under romVersion and the
        // caller's text under description.
        Context context = AscfFramework.getContext();
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("romVersion", android.os.Build.VERSION.RELEASE);
        mapValue.put("description", error);
        AscfAnalytics.reportMaintenanceEvent(eventId, mapValue, false);
        AscfTrace.d(
                "AscfMaintainDataHianalytics", eventId + ":" + mapValue);
    }


    /**
     * 上报容器的启动成功率数据统计
     *
     * @param startupActionBean 容器启动的状态
     */
    public void reportStartupSuccessRate(StartupActionBean startupActionBean) {
        // A null bean is logged and dropped. Otherwise the bean's results are merged with the
        // shared StartInfo and the current memory state, and numbers become text through string
        // concatenation.
        if (startupActionBean == null) {
            AscfTrace.e("AscfMaintainDataHianalytics", "reportStartupSuccessRateAction fail,"
                    + "context or bean is null");
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("event", startupActionBean.getEvent());
        StartInfo startInfo = StartInfo.INSTANCE;
        mapValue.put("openType", startInfo.getOpenType());
        mapValue.put("status", startupActionBean.getOpenStatus());
        mapValue.put("costTime", "" + startupActionBean.getCostTime()); // cost time
        mapValue.put("appJsSize", "" + startInfo.getAppJsSize()); // application.js file size
        mapValue.put("pageIndexSize", "" + startInfo.getPageIndexSize()); // page index file size
        mapValue.put("isUserPressBack", "" + AppStartRate.getInstance().isEnabled());
        mapValue.put("traceId", startInfo.getTraceId()); // 链路追踪ID
        mapValue.put("errorCode", "" + startupActionBean.getErrorCode());
        mapValue.put("total_time", "" + startupActionBean.getTotalTime());
        mapValue.put("result", startupActionBean.getResult());
        mapValue.put("availMemory", DFXUtils.getAvailMemory(AscfFramework.getContext()));
        mapValue.put("isLowMemory", "" + DFXUtils.isLowMemory(AscfFramework.getContext()));
        AscfAnalytics.reportMaintenanceEvent("startupSuccessRate", mapValue, true);
    }

    /**
     * 上报Store接口的请求数据
     *
     * @param storeBean StoreBean
     */
    public void reportStoreApi(DFXStoreApi.StoreBean storeBean) {
        // Sends only when a framework context exists; traceId is added to the map that toMap
        // builds fresh on each call.
        if (AscfFramework.getContext() != null) {
            LinkedHashMap<String, String> mapValue = storeBean.toMap();
            mapValue.put("traceId", StartInfo.INSTANCE.getTraceId());
            AscfAnalytics.reportMaintenanceEvent("StoreAPI", mapValue, true);
        } else {
            AscfTrace.d("AscfMaintainDataHianalytics", "currently debug");
        }
    }

    /**
     * 上报api的使用情况
     *
     * @param apiCallInfo ApiCallInfo
     */
    public void reportApiCall(ApiCallInfo apiCallInfo) {
        // A null info is logged and dropped. Otherwise the method name travels inside the detail
        // string along with OS and model, and costTime is sent as decimal text.
        if (apiCallInfo == null) {
            AscfTrace.e("AscfMaintainDataHianalytics", "apiCallInfo is null");
            return;
        }
        // Sets reportPending so the next pause flushes, although this event is forwarded at once
        // with the immediate flag off.
        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> detailMaps = new LinkedHashMap<String,
                String>();
        detailMaps.put("osVersion", android.os.Build.VERSION.RELEASE);
        detailMaps.put("model", android.os.Build.MODEL);
        detailMaps.put("methodName", apiCallInfo.getMethodName());
        mapValue.put("detail", detailMaps.toString());
        mapValue.put("event", apiCallInfo.getEvent());
        mapValue.put("moduleName", apiCallInfo.getModuleName());
        mapValue.put("result", apiCallInfo.getResult());
        mapValue.put("costTime", Long.toString(apiCallInfo.getCostTime()));

        AscfAnalytics.reportMaintenanceEvent("APICaller", mapValue, false);
        AscfTrace.d("AscfMaintainDataHianalytics", "api caller mapValue=" + mapValue.toString());
    }
}
