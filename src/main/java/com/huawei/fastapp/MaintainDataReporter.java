/*
 * Builds flat string maps describing engine errors, feature usage and device facts, and hands them
 * to BiReporter2 under named events such as "exception", "FeatureError" or "startupSuccessRate".
 * Many methods fill in engine version, OS release, ROM release and model. Sending is gated on a
 * non-null context, on FeatureSwitch.isServiceCountryChina2() and, for some methods, on
 * ProtocolUtils privacy acceptance, and many methods build and send on a ThreadPools2 executor
 * rather than the calling thread. Network request results are collected per page path on the main
 * looper into maps kept in httpStatsList; flushHttpStats sends those maps, asks BiReporter2 to
 * report its cache and ends the session. The hasPendingReport flag, raised by many report calls,
 * is what lets that flush run.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.ruleengine.bean.StorageHitBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reporter for the fast app system exception.
 *
 */
public class MaintainDataReporter {

    /**
     * Shared singleton used by getInstance and by the static report method, so the network-session
     * fields and hasPendingReport are shared by every caller of this class.
     */
    public static final MaintainDataReporter instance = new MaintainDataReporter();

    public static final String fastAppPackageName = "com.huawei.fastapp";

    public static final String maintainDataTag = "MaintainDataHianalytics";

    public static final String jsExceptionType = "JSException";

    public static final String crashType = "Crash";

    public static final String serviceExceptionType = "ServiceException";

    public static final String runtimeExceptionType = "RuntimeException";

    public static final String loadErrorType = "LoadError";

    public static final String updateErrorType = "UpdateError";

    public static final String quickCardDownloadEvent = "quickcardDownload";

    public static final String expectedFlagValue = "1";

    /**
     * Upper bound on the exceptionShort value built in reportCrash; a longer stripped text is cut
     * to its first 128 characters.
     */
    public static final int maxExceptionShortLength = 128;

    /**
     * Raised by many report methods and by each network result. flushHttpStats does nothing while
     * it is false and lowers it again after flushing.
     */
    private boolean hasPendingReport;

    /**
     * Page path of the current network-stats session, compared case-insensitively. Null means
     * there is no session, so the next network result opens one.
     */
    private String pagePath = null;

    /**
     * Number of requests counted in the current page session; zeroed by resetSession.
     */
    private int requestCount;

    /**
     * Number of failed requests in the current session, counted by the rule in
     * reportNetworkRequestResult.
     */
    private int failCount;

    /**
     * For each mapped result code, how many requests in this session ended with it. Keys come from
     * mapErrorCode, so raw HTTP codes and the negative error classes share one table.
     */
    private final SparseIntArray resultCounts = new SparseIntArray();

    /**
     * The current session's map, which is also an element of httpStatsList. It is overwritten in
     * place on each result, so the list entry always holds the latest totals. It is null before
     * the first session and after a flush.
     */
    private LinkedHashMap<String, String> resultDetail = null;

    /**
     * One map per page session since the last flush, in the order the sessions began;
     * flushHttpStats sends each one as an "httpStats" event.
     */
    private final ArrayList<LinkedHashMap<String, String>> httpStatsList = new ArrayList<>();

    /**
     * Posts network-result updates onto the main looper, so the session fields above are only
     * changed from that thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set from outside through setShowDialog and sent as the "result" value of startupSuccessRate
     * reports.
     */
    private boolean showDialog;

    public static MaintainDataReporter getInstance() {
        return instance;
    }

    /**
     * Sends eventName with device facts and the keyword, synchronously on the calling thread;
     * reportEventAsync runs it on the pool. Nothing is sent when context is null or
     * FeatureSwitch.isServiceCountryChina2() is false.
     */
    public static void reportEventWithKeyword(String appPackageName, Context context, String keyword, String eventName) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("appPackageName", appPackageName);
        // Engine version as returned by AppUtils2 for the given context.
        linkedHashMap.put("engineVersion", AppUtils2.getVersionName(context));
        linkedHashMap.put("osVersion", Build.VERSION.RELEASE);
        linkedHashMap.put("romVersion", DeviceUtils3.getOsRelease());
        linkedHashMap.put("model", Build.MODEL);
        linkedHashMap.put("keyword", keyword);
        if (context == null) {
            return;
        }

        // Country gate; the map built above is discarded when it fails.
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), eventName, linkedHashMap);
    }

    /**
     * Report the exception of js into the BI,exception type = crash.
     *
     * @param exception stack trace of the exception.
     */
    public static void reportCrash(String packageName, String exceptionName, String exception, int apiLevel,
                                   Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", crashType);
        mapValue.put("exceptionName", exceptionName);

        // The hash covers only the text before the first '@', so two traces that match up to that
        // character share one exceptionSHA. Example: "Foo: bad@1a2b" and "Foo: bad@9c9d" both hash
        // "Foo: bad".
        String exceptionSHA256 = exception;

        if (!TextUtils.isEmpty(exception) && exception.contains("@")) {
            String tempString = exception.substring(0, exception.indexOf('@'));
            exceptionSHA256 = tempString;
        }
        mapValue.put("exceptionSHA", SHA.sha256Encrypt(exceptionSHA256));

        if (!TextUtils.isEmpty(exception)) {
            // \W+ removes every run of non-word characters, so "java.lang.IllegalStateException:
            // x" becomes "javalangIllegalStateExceptionx", which is then cut to 128 characters. An
            // empty or null exception leaves exceptionShort out of the map.
            String exceptionSimple = exception.replaceAll("\\W+", "");
            mapValue.put("exceptionShort", exceptionSimple.length() > maxExceptionShortLength
                ? exceptionSimple.substring(0, maxExceptionShortLength) : exceptionSimple);
        }

        // The full text, API level, OS release and model go into a nested map that is sent as its
        // toString, for example "{errorMsg=..., apiLevel=29, osVersion=..., model=...}".
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        detailMap.put("errorMsg", exception);
        detailMap.put("apiLevel", Integer.toString(apiLevel));
        final String osVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", osVersion);
        final String model = Build.MODEL;
        detailMap.put("model", model);

        mapValue.put("detail", detailMap.toString());
        // Country code comes from AgreementUtil's effective value, not from the device locale.
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", osVersion);
        mapValue.put("model", model);

        // Sent synchronously with no null or country gate; reportCrashAsync is the pooled variant.
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
    }

    /**
     * Report the checkQuickAppCenterConfig data.
     */
    public void reportQuickAppCenterConfigAsync(final Context context, DfxQuickAppReport.ReportBean bean) {
        // Runs reportQuickAppCenterConfig on the ThreadPools2 executor; the null checks happen
        // there, on the worker.
        Runnable task = () -> reportQuickAppCenterConfig(context, bean);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report the checkQuickAppCenterConfig data.
     */
    public static void reportQuickAppCenterConfig(Context context, DfxQuickAppReport.ReportBean centerConfigBean) {
        // Both arguments must be non-null. Unlike reportQuickAppClientConfig, there is no privacy
        // or country gate here and the bean's result is not sent.
        if (context == null || centerConfigBean == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        // The context's own package is reported, not an rpk package.
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("version", AppUtils2.getVersionName(context));
        mapValue.put("localVersion", centerConfigBean.getLocalVersion());
        mapValue.put("serviceVersion", centerConfigBean.getServiceVersion());
        mapValue.put("eventType", centerConfigBean.getEventType());
        mapValue.put("failKey", centerConfigBean.getFailKey());
        mapValue.put("failReason", centerConfigBean.getFailReason());
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "quickAppCenterConfig", mapValue);
    }

    /**
     * Report fastview caller.
     */
    public final void reportFastViewCaller(Context context, String caller, String method, String status) {
        // Raised before sending, so a later flushHttpStats call will run. This method has no null,
        // country or privacy check; those checks are in reportFastViewCallerAsync.
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("caller", caller);
        // The caller value is sent under both "caller" and "callerPkg".
        mapValue.put("callerPkg", caller);
        mapValue.put("method", method);
        mapValue.put("ruleStatus", status);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "fastViewCaller", mapValue);
        // Logs the full map that was sent.
        FastLogUtils.iF(maintainDataTag, "fastViewCaller:" + mapValue);
    }

    /**
     * Report the loadError.
     */
    public void reportLoadError(Context context, String packageName, int errorCode, String exception,
                                int minPlatformVersion, int apiLevel) {
        // Flags a pending report; the event is sent synchronously with no null or country gate.
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();

        mapValue.put("appPackageName", packageName);
        // Version name of the app held by AppPageRouter, or "" when it holds none.
        mapValue.put("appVersion", getCurrentAppVersion());
        mapValue.put("exceptionType", loadErrorType);
        mapValue.put("errorCode", Integer.toString(errorCode));

        detailMap.put("minPlatformVersion", Integer.toString(minPlatformVersion));
        detailMap.put("apiLevel", Integer.toString(apiLevel));
        // errorCode is sent both at top level and inside the detail map.
        detailMap.put("errorCode", Integer.toString(errorCode));
        detailMap.put("errorMsg", exception);
        final String osVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", osVersion);
        final String model = Build.MODEL;
        detailMap.put("model", model);
        // Start source as currently held by AppOperationReporter.
        mapValue.put("source", AppOperationReporter.getInstance().getStartSrc());
        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", osVersion);
        mapValue.put("model", model);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
    }

    /**
     * Report JS's exception.
     */
    public void reportException(Context context, String packageName, final String pagePath, String moduleName,
                                String errorCode, String detailException) {
        // Thin wrapper that always reports the error as not expected.
        reportJsException(context, packageName, pagePath, moduleName, errorCode, detailException, false);
    }

    /**
     * Report JS's ServiceExceptionBean.
     */
    public void reportServiceExceptionBean(Context context, ServiceExceptionInfo serviceExceptionBean) {
        // Copies every field of the bean into reportJsException, including its isExcepted flag.
        reportJsException(context, serviceExceptionBean.getPackageName(),
                serviceExceptionBean.getPagePath(), serviceExceptionBean.getModuleName(),
                serviceExceptionBean.getErrorCode(), serviceExceptionBean.getDetailException(),
                serviceExceptionBean.isExcepted());
    }

    /**
     * Report JS's exception.
     */
    public void reportJsException(Context context, String packageName, String pagePath, String funName,
                                  String errorCode, String errorMsg, boolean isExcepted) {
        if (context == null) {
            return;
        }
        // Only runs when the context's package equals fastAppPackageName; any other host package
        // returns silently without flagging a report.
        String fastAppContext = context.getPackageName();
        if (!fastAppContext.equals(fastAppPackageName)) {
            return;
        }
        // The flag is raised on the calling thread before the task runs, so a flush issued right
        // after this call still sees it.
        hasPendingReport = true;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();

                mapValue.put("appPackageName", packageName);
                mapValue.put("exceptionType", serviceExceptionType);
                mapValue.put("path", pagePath);

                // The raw error message goes only into the nested detail map, not the top level.
                detailMap.put("detailException", errorMsg);
                final String osVersion = Build.VERSION.RELEASE;
                detailMap.put("osVersion", osVersion);
                final String model = Build.MODEL;
                detailMap.put("model", model);

                mapValue.put("detail", detailMap.toString());
                // The function name is sent under "moduleName".
                mapValue.put("moduleName", funName);
                mapValue.put("errorCode", errorCode);
                mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", osVersion);
                mapValue.put("model", model);
                // Value of AppUtils3.getHmsVersionCode for the context, converted to text.
                mapValue.put("hmsVersion", String.valueOf(AppUtils3.getHmsVersionCode(context)));
                // Only expected errors carry the "expected" key; other errors omit the key
                // entirely.
                if (isExcepted) {
                    mapValue.put("expected", expectedFlagValue);
                }
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report the app's exception.
     *
     * @param packageName  String pkg.
     * @param exceptionMsg String msg.
     */
    public void reportRuntimeException(Context context, String packageName, String exceptionMsg) {
        // No country or privacy gate, and the pending flag is not raised; sent synchronously.
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();

        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", runtimeExceptionType);

        detailMap.put("errorMsg", exceptionMsg);
        final String osVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", osVersion);
        final String model = Build.MODEL;
        detailMap.put("model", model);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", osVersion);
        mapValue.put("model", model);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
    }

    /**
     * Report the estore fail event to BI.
     *
     * @param context     Context.
     * @param appPkg      app package.
     * @param startSource enter source.
     * @param appVersion  app version.
     */
    public void reportStoreFail(final Context context, final String appPkg, final String startSource,
                                final String appVersion) {
        if (context == null) {
            return;
        }
        // In this method the pending flag is raised inside the task, so it is set only once the
        // pool runs it.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();

                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                // Locale tag as returned by DeviceUtils3.
                mapValue.put("language", DeviceUtils3.getLocaleTag(context));
                mapValue.put("startSrc", startSource);
                mapValue.put("appPackageName", appPkg);
                // The app version is sent under "detail".
                mapValue.put("detail", appVersion);
                // The country switch is read on the worker after the map is built; a false value
                // drops the event.
                if (FeatureSwitch.isServiceCountryChina2()) {
                    BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "reportStoreFail", mapValue);
                }
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report the app's update error.
     */
    public void reportUpdateError(Context context, String packageName, int errorCode, String exception) {
        // Sent synchronously, with no null or country gate.
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();

        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", updateErrorType);
        mapValue.put("errorCode", Integer.toString(errorCode));

        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        detailMap.put("errorCode", Integer.toString(errorCode));
        // Nested detail holds the code and message, for example "{errorCode=5, errorMsg=...}".
        detailMap.put("errorMsg", exception);
        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
    }

    /**
     * Report the app's update error.
     */
    public void reportUpdateErrorDetail(Context context, String packageName,
                                        HashMap<String, String> detail) {
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();

        mapValue.put("appPackageName", packageName);
        mapValue.put("exceptionType", updateErrorType);
        // errorCode is always the constant 27 here; the caller's map is sent as its toString under
        // "detail".
        mapValue.put("errorCode", Integer.toString(27));
        mapValue.put("detail", detail.toString());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
    }

    /**
     * Report every network request per page path.
     */
    public void reportNetworkRequestResult(final Context context, final String appPackageName, final String pagePath,
                                           final int errorCode, final String exception) {
        // All session bookkeeping runs on the main looper, so calls from any thread are applied
        // one at a time in posting order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hasPendingReport = true;
                // No session, or a different page path (compared ignoring case), starts a new
                // session: counters reset and a fresh map is appended to httpStatsList. Example:
                // results for paths A, B, then A again create three entries.
                if (MaintainDataReporter.this.pagePath == null || !MaintainDataReporter.this.pagePath
                        .equalsIgnoreCase(pagePath)) {
                    resetSession(pagePath, context);
                }
                requestCount++;
                // A result counts as failed when errorCode is -1001, or when there is no exception
                // text and errorCode is 400 or more. Example: 404 with empty text fails; 500 with
                // the text "read timed out after" is not counted as failed but is tallied under
                // code -1.
                if ((errorCode == -1001) || (TextUtils.isEmpty(exception) && errorCode >= 400)) {
                    failCount++;
                }
                // SparseIntArray.get returns 0 for an unseen key, so the first 404 stores 1 and
                // the second stores 2.
                final int resultCode = mapErrorCode(errorCode, exception);
                final int count = resultCounts.get(resultCode) + 1;
                resultCounts.put(resultCode, count);

                // resultDetail is the same object held in httpStatsList, so overwriting these keys
                // updates the entry that flushHttpStats will send.
                if (resultDetail != null) {
                    resultDetail.put("appPackageName", appPackageName);
                    // result_detail is the SparseIntArray's toString, for example "{-2=1, 200=3}".
                    resultDetail.put("result_detail", resultCounts.toString());
                    resultDetail.put("path", pagePath);
                    resultDetail.put("all_cnt", Integer.toString(requestCount));
                    // Totals are written as decimal text and replaced on every result.
                    resultDetail.put("fail_cnt", Integer.toString(failCount));
                    resultDetail.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
                }
            }
        });
    }

    /**
     * Report frescoInitNotFinish event.
     */
    public void reportFrescoInitNotFinish(Context context, String source) {
        if (context == null) {
            return;
        }

        // Country gate comes before the pending flag, so a blocked report does not trigger a
        // flush.
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils3.getLocaleTag(context));
        // Source text supplied by the caller.
        mapValue.put("source", source);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "frescoInitNotFinish", mapValue);
    }

    /**
     * Report showRecentSee event.
     */
    public void reportShowRecentSee(Context context) {
        if (context == null) {
            return;
        }
        // No country, privacy or pending gate; only a null context stops it.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "showRecentSee", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report download status event.
     *
     * @param url    download url
     * @param status download status
     * @param dur    duration
     */
    public void reportQuickCardDownload(String url, String status, long dur) {
        // A null url sends nothing; a null status only drops the "status" key.
        if (url == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("url", url);
        if (status != null) {
            mapValue.put("status", status);
        }
        // Duration is sent as decimal text of the given long.
        mapValue.put("dur", String.valueOf(dur));
        // Uses the application from QAEnvironment rather than a passed context.
        BiReporter2.onEventWithUserExp(QAEnvironment.getApplication(), BiHelper.getBiConfig(), quickCardDownloadEvent,
                mapValue);
    }

    /**
     * Report jumpToAppMarket.
     */
    public void reportJumpToAppMarket(Context context, String source, String path) {
        if (context == null) {
            return;
        }

        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        // Three gates in order: context, country switch, privacy acceptance; work is queued only
        // after all three pass.
        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                mapValue.put("language", DeviceUtils3.getLocaleTag(context));
                // Start source as held by AppOperationReporter when the task runs.
                mapValue.put("startSrc", AppOperationReporter.getInstance().getStartSrc());
                mapValue.put("source", source);
                mapValue.put("path", path);
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "jumpToAppMarket", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report reportAdCheat.
     *
     * @param context     app context.
     * @param packageName app package name.
     * @param source      source.
     */
    public void reportAdCheat(Context context, String packageName, String source, String cheatLabelList) {
        if (context == null) {
            return;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                mapValue.put("language", DeviceUtils3.getLocaleTag(context));
                mapValue.put("startSrc", AppOperationReporter.getInstance().getStartSrc());
                // The source argument is sent under "path" and the label list under "keyword".
                mapValue.put("appPackageName", packageName);
                mapValue.put("path", source);
                mapValue.put("keyword", cheatLabelList);
                // Feedback mode from AdCheatSwitch, turned into text by concatenation.
                mapValue.put("feedbackMode", "" + AdCheatSwitch.getFeedbackMode());
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "adCheat", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report reportInvokedInBg.
     *
     * @param context     app context.
     * @param packageName app pkg.
     * @param api         method.
     * @param source      source.
     * @param status      status.
     */
    public void reportInvokedInBg(Context context, String packageName, String api, String source, int status) {
        if (context == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                mapValue.put("language", DeviceUtils3.getLocaleTag(context));
                // method, path and keyword carry api, source and the numeric status as text.
                mapValue.put("appPackageName", packageName);
                mapValue.put("method", api);
                mapValue.put("path", source);
                mapValue.put("keyword", String.valueOf(status));

                // Country switch is read on the worker after the map is built; a false value drops
                // the event, but the pending flag stays raised.
                if (!FeatureSwitch.isServiceCountryChina2()) {
                    return;
                }

                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "invokedInBg", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report componentTextAction.
     *
     * @param context       app context.
     * @param componentName .
     * @param textType      .
     * @param textValue     .
     */
    public void reportComponentTextAction(Context context, String componentName, String textType, String textValue) {
        if (context == null) {
            return;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }
        // Runs on the calling thread once both gates pass.
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        // Unlike most events here, this one carries no osVersion.
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("componentName", componentName);
        mapValue.put("textType", textType);
        mapValue.put("textValue", textValue);

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "componentTextAction", mapValue);
    }

    /**
     * Report the exception, include callStack, in the asynchronous.
     */
    public void reportCrashAsync(final Context context, final String packageName, final String exception,
                                 final int apiLevel, final String exceptionName) {
        // The flag is raised on the calling thread; reportCrash itself has no null or country
        // gate.
        hasPendingReport = true;
        Runnable task = () -> reportCrash(packageName, exceptionName, exception, apiLevel, context);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report a custom event with its detail in the asynchronous.
     */
    public void reportCustomEvent(final Context context, final String eventKey, final String errorMsg) {
        if (context == null) {
            return;
        }

        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }
        // A declined privacy protocol is logged and dropped before any task is queued.
        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            FastLogUtils.eF(maintainDataTag, "reportException not agree protocol");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                // errorMsg travels as "detail", and eventKey becomes the event name itself.
                mapValue.put("detail", errorMsg);
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), eventKey, mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report fastview caller in the asynchronous.
     */
    public void reportFastViewCallerAsync(final Context context, final String caller, final String method,
                                          final String status) {
        if (context == null) {
            return;
        }

        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            FastLogUtils.eF(maintainDataTag, "reportFastViewCallerToBI not agree protocol");
            return;
        }

        // The gates are applied here; reportFastViewCaller itself checks nothing.
        Runnable task = () -> reportFastViewCaller(context, caller, method, status);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report jump out event(startActivity) in the asynchronous.
     */
    public void reportActivityJumpOut(final Context context, final Intent intent, final String source) {
        if (context == null) {
            return;
        }

        // Privacy is checked up front; the country switch is only read after the intent has been
        // parsed on the worker.
        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                String pkgName = "";
                String param;
                String tagName = "";
                String url = "";
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                try {
                    // Explicit intents report the component's short class name and package.
                    // Implicit ones report the data URI, or the action when there is no URI, plus
                    // the package of the activity PackageManager resolves, which stays "" if
                    // nothing resolves.
                    ComponentName componentName = intent.getComponent();
                    if (componentName != null) {
                        tagName = componentName.getShortClassName();
                        pkgName = componentName.getPackageName();
                    } else {
                        url = intent.getDataString();
                        if (TextUtils.isEmpty(url)) {
                            url = intent.getAction();
                        }
                        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
                        if (resolveInfo != null) {
                            pkgName = resolveInfo.activityInfo.packageName;
                        }
                    }
                    // Jumps that stay inside the host package given by HostUtil are not reported.
                    if (HostUtil.getPackageName().equals(pkgName)) {
                        return;
                    }
                    // param is the explicit package set on the intent and may be null.
                    param = intent.getPackage();
                    mapValue.put("appPackageName", pkgName);
                    mapValue.put("param", param);
                    mapValue.put("tagName", tagName);
                    mapValue.put("url", url);
                    mapValue.put("detail", source);
                    // rpkPackageName is the package held by QuickAppInfo2's singleton.
                    mapValue.put("rpkPackageName", QuickAppInfo2.getInstance().getPackageName());
                    if (!FeatureSwitch.isServiceCountryChina2()) {
                        return;
                    }
                    BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "activityJumpOut", mapValue);
                } catch (Exception e) {
                    FastLogUtils.eF(maintainDataTag, "reportActivityJumpOut parse intent exception");
                }
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report method componentStyleInvalid async.
     */
    public void reportComponentStyleInvalidAsync(final Context context, String moduleName, String errorCode,
                                                 String keyword, String path) {
        if (context == null) {
            return;
        }
        // Argument order differs: reportComponentStyleInvalid takes errorCode before moduleName,
        // the reverse of this method's parameters.
        Runnable task = () -> reportComponentStyleInvalid(context, errorCode, moduleName, keyword, path);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report reportInvokedInBgNoJudge.
     *
     * @param context     app context.
     * @param packageName app pkg.
     * @param api         method.
     * @param source      source.
     * @param status      status.
     */
    public void reportInvokedInBgNoJudge(Context context, String packageName, String api, String source,
                                         Integer status) {
        if (context == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Flag is raised on the worker even when the country switch later drops the event.
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                mapValue.put("language", DeviceUtils3.getLocaleTag(context));
                mapValue.put("appPackageName", packageName);
                mapValue.put("method", api);
                mapValue.put("path", source);
                mapValue.put("keyword", String.valueOf(status));
                // Country switch is read after the map is built; a false value sends nothing.
                if (!FeatureSwitch.isServiceCountryChina2()) {
                    return;
                }
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "invokedInBgNoJudge", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report reportDatabaseErrorAsync async.
     */
    public void reportDatabaseErrorAsync(final Context context, final String dbHelperName, final String errorMsg) {
        if (context == null) {
            return;
        }

        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            return;
        }

        // The gates are applied here; reportDatabaseError checks nothing and needs a non-null
        // context.
        Runnable task = () -> reportDatabaseError(context, dbHelperName, errorMsg);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report database upgrade result.
     *
     * @param context app context.
     * @param bean    upgrade result.
     */
    public void reportDatabaseUpgrade(Context context, UpgradeResult bean) {
        if (context == null) {
            return;
        }

        if (bean == null) {
            return;
        }

        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        // The flag is raised only after all three gates pass.
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils3.getLocaleTag(context));
        mapValue.put("DBHelperName", bean.getDbHelperName());
        // Old, new and failed versions are sent as decimal text.
        mapValue.put("oldVersion", Integer.toString(bean.getOldVersion()));
        mapValue.put("dbVersion", Integer.toString(bean.getNewVersion()));
        mapValue.put("failVersion", Integer.toString(bean.getFailVersion()));
        mapValue.put("result", bean.getResult());
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        // The exception text is wrapped in a one-entry map and sent as "{errorMsg=...}".
        detailMap.put("errorMsg", bean.getException());
        mapValue.put("exception", detailMap.toString());
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "databaseUpgrade", mapValue);
    }

    /**
     * Report the exception of starting a service.
     */
    public void reportStartServiceException(Context context, String detail) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());
        // Fixed path value for a report that is not tied to a page.
        mapValue.put("path", "nopath");
        mapValue.put("exceptionType", serviceExceptionType);

        detailMap.put("detailException", detail);
        final String osVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", osVersion);
        final String model = Build.MODEL;
        detailMap.put("model", model);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", osVersion);
        mapValue.put("model", model);
        try {
            // Uses the priority send path with the application context. Any exception from it is
            // swallowed, so a failed report never reaches the caller.
            BiReporter2.onEventAndReportWithUserExpPriority(context.getApplicationContext(),
                BiHelper.getBiConfig(), "exception", mapValue);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Report Android AIDL's exception.
     */
    public void reportAidlException(Context context, RuntimeException e) {
        // Logs first, then builds a Crash-type report whose package comes from resolvePackageName,
        // so a call in a process other than the context's package process is attributed to the
        // running app where possible.
        FastLogUtils.eF(maintainDataTag, "onTransact");
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();

        mapValue.put("appPackageName", resolvePackageName(context));
        mapValue.put("exceptionType", crashType);

        // Full stack trace text, prefixed with "onTransact:".
        detailMap.put("errorMsg", "onTransact:" + stackTraceToString(e));
        final String osVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", osVersion);
        final String model = Build.MODEL;
        detailMap.put("model", model);

        // exceptionShort is a fixed label and is not derived from the trace.
        mapValue.put("exceptionShort", "AIDLException");
        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getEffectiveCountryCode());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", osVersion);
        mapValue.put("model", model);

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
    }

    /**
     * Report that the native ad download block list is empty.
     */
    public void reportNativeAdDownloadBlockListEmpty(Context context) {
        if (context == null) {
            return;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }
        // The flag is raised only after the context and country gates pass.
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils3.getLocaleTag(context));
        mapValue.put("startSrc", AppOperationReporter.getInstance().getStartSrc());
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "nativeAdDownloadBlockListEmpty", mapValue);
    }

    /**
     * Report Jude background mode to BI.
     */
    public void reportJudgeBackgroundMode(Context context,
                                                 String packageName,
                                                 String tag,
                                                 String path,
                                                 String method,
                                                 boolean status,
                                                 String fastViewId,
                                                 String callStack) {
        if (context == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Shares the "invokedInBg" event name with reportInvokedInBg but sends different
                // keys: event, status, detail and description.
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                mapValue.put("language", DeviceUtils3.getLocaleTag(context));
                mapValue.put("appPackageName", packageName);
                mapValue.put("event", tag);
                mapValue.put("path", path);
                mapValue.put("method", method);
                // status is sent as "true" or "false".
                mapValue.put("status", String.valueOf(status));
                mapValue.put("detail", fastViewId);
                mapValue.put("description", callStack);

                if (!FeatureSwitch.isServiceCountryChina2()) {
                    return;
                }

                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "invokedInBg", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report httpStatsList.
     */
    public void flushHttpStats(Activity context) {
        // Skipped entirely when QAEnvironment.isApkLoader() is true, and when no report has been
        // flagged since the last flush.
        if (QAEnvironment.isApkLoader()) {
            return;
        }
        if (!hasPendingReport) {
            return;
        }
        // Each page session's map goes out as one httpStats event, in session order.
        for (LinkedHashMap<String, String> item : httpStatsList) {
            BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "httpStats", item);
        }
        // Clearing the list and nulling resultDetail and pagePath ends the session, so the next
        // network result opens a new one through resetSession.
        httpStatsList.clear();
        hasPendingReport = false;
        resultDetail = null;
        pagePath = null;
        // The last step asks BiReporter2 to report events it has cached for this config.
        BiReporter2.onReportCached(context, BiHelper.getBiConfig());
    }

    /**
     * Synchronous body of reportDatabaseErrorAsync: it raises the pending flag and sends
     * databaseError with the message wrapped as "{errorMsg=...}".
     */
    public final void reportDatabaseError(Context context, String dbHelperName, String errorMsg) {
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("DBHelperName", dbHelperName);
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        detailMap.put("errorMsg", errorMsg);
        mapValue.put("exception", detailMap.toString());
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "databaseError", mapValue);
    }

    /**
     * Report the event in the asynchronous.
     */
    public void reportEventAsync(final Context context, final String key, final String packageName,
                                 final String keyword) {
        // No gates here; reportEventWithKeyword checks context and country on the worker. key
        // becomes the event name and packageName the app package.
        Runnable task = () -> reportEventWithKeyword(packageName, context, keyword, key);
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report the fold state of the device when loading an rpk.
     */
    public void reportGrlFoldDeviceLoad(Context context, final String appPackageName, final int fastIsFolder,
                                        final int deviceFolder) {
        // No null, country or privacy gate; the two fold states are sent as decimal text under
        // "status" and "keyword".
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("appPackageName", appPackageName);
                mapValue.put("status", String.valueOf(fastIsFolder));
                mapValue.put("keyword", String.valueOf(deviceFolder));
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "grlFoldDeviceLoadRpk", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report quick app client config.
     */
    public void reportQuickAppClientConfig(Context context, DfxQuickAppReport.ReportBean reportBean) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Checks run on the worker: null arguments or an unaccepted privacy protocol drop
                // the event, and there is no country gate.
                if (context == null || reportBean == null) {
                    return;
                }
                if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
                    return;
                }
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("appPackageName", context.getPackageName());
                mapValue.put("version", AppUtils2.getVersionName(context));
                mapValue.put("localVersion", reportBean.getLocalVersion());
                mapValue.put("serviceVersion", reportBean.getServiceVersion());
                mapValue.put("eventType", reportBean.getEventType());
                mapValue.put("failKey", reportBean.getFailKey());
                // Unlike reportQuickAppCenterConfig, this also sends the bean's result.
                mapValue.put("result", reportBean.getResult());
                mapValue.put("failReason", reportBean.getFailReason());
                BiReporter2
                    .onEventWithUserExp(context, BiHelper.getBiConfig(), "quickAppClientConfig", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report anti-addiction event.
     */
    public void reportAntiAddiction(final Context context, final String gamePackageName, final String event,
                                    final String errorCode, final String detail) {
        if (context == null) {
            return;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }
        // The flag is raised only after both gates pass; the event is sent on the calling thread.
        hasPendingReport = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        // The game's package, not the context's, is sent as appPackageName.
        mapValue.put("appPackageName", gamePackageName);
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils3.getLocaleTag(context));
        mapValue.put("startSrc", AppOperationReporter.getInstance().getStartSrc());
        mapValue.put("event", event);
        mapValue.put("errorCode", errorCode);
        mapValue.put("detail", detail);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "antiAddiction", mapValue);
    }

    /**
     * Report costStats.
     */
    public void reportCostStats(final Context context, final String event, final JSONArray value) {
        if (context == null) {
            return;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }
        if (!ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
            FastLogUtils.eF(maintainDataTag, "reportException not agree protocol");
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", Build.VERSION.RELEASE);
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);

                // Each element adds one entry keyed by its action, with its cost as value. A
                // repeated action keeps the last cost, and an action equal to a base key replaces
                // that key. Example: [{"action":"load","cost":"120"}] adds load=120.
                for (int i = 0; i < value.size(); i++) {
                    JSONObject costObject = value.getJSONObject(i);
                    String action = costObject.getString("action");
                    String cost = costObject.getString("cost");
                    mapValue.put(action, cost);
                }
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), event, mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report the hit statistics of a feature's storage, then reset its counters.
     */
    public void reportFeatureStorageHit(Context context, String featureName, StorageHitBean storageHitBean) {
        if (context == null) {
            return;
        }
        if (storageHitBean == null) {
            return;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The flag is raised on the worker, after the gates in the calling method passed.
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                mapValue.put("featureName", featureName);
                long totalQueryCount = storageHitBean.getTotalQueryCount();
                mapValue.put("totalQueryCount", String.valueOf(totalQueryCount));
                long hitTimeInCount = storageHitBean.getHitTimeInCount();
                mapValue.put("hitTimeInCount", String.valueOf(hitTimeInCount));
                long hitFetchCount = storageHitBean.getHitFetchCount();
                mapValue.put("hitFetchCount", String.valueOf(hitFetchCount));
                long hitTimeoutCount = storageHitBean.getHitTimeoutCount();
                mapValue.put("hitTimeOutCount", String.valueOf(hitTimeoutCount));
                long hitDefaultCount = storageHitBean.getHitDefaultCount();
                mapValue.put("hitDefaultCount", String.valueOf(hitDefaultCount));
                // Rates are float ratios of each count to the total and are left out when the
                // total is 0, which would otherwise yield NaN text. Example: total 200 with 50
                // fetch hits gives hitFetchRate "0.25".
                if (totalQueryCount != 0L) {
                    float total = totalQueryCount;
                    mapValue.put("hitTimeInRate", String.valueOf(hitTimeInCount / total));
                    mapValue.put("hitFetchRate", String.valueOf(hitFetchCount / total));
                    mapValue.put("hitTimeOutRate", String.valueOf(hitTimeoutCount / total));
                    mapValue.put("hitDefaultRate", String.valueOf(hitDefaultCount / total));
                }
                // Sent through the priority path. Only after sending is the last report time
                // stored and the five counters zeroed, so the counters restart from 0 after each
                // report.
                BiReporter2.onEventAndReportWithUserExpPriority(context, BiHelper.getBiConfig(),
                        "FeatureStorageHit", mapValue);
                ReportCacheStore.putLong2("r_storage_hit", featureName + "_last_report_time",
                        System.currentTimeMillis());
                resetStorageHitCounts(featureName);
                FastLogUtils.iF(maintainDataTag, "FeatureStorageHit:" + mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report a rule engine error of a feature (or group) under its numeric code, as FeatureError.
     */
    public static void report(Context context, String featureName, int errorCode, String detail) {
        // Static entry point that turns the numeric code into decimal text and passes it to the
        // singleton's reportFeatureError.
        instance.reportFeatureError(context, featureName, String.valueOf(errorCode), detail);
    }

    /**
     * Report a feature error.
     */
    public void reportFeatureError(Context context, String featureName, String errorCode, String detail) {
        if (context == null) {
            return;
        }
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The flag is raised on the worker after the calling thread passed both gates.
                hasPendingReport = true;
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("appPackageName", context.getPackageName());
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("romVersion", DeviceUtils3.getOsRelease());
                mapValue.put("model", Build.MODEL);
                mapValue.put("errorCode", errorCode);
                mapValue.put("detail", detail);
                mapValue.put("featureName", featureName);
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "FeatureError", mapValue);
            }
        };
        ThreadPools2.getExecutor().execute(task);
    }

    /**
     * Report method componentStyleInvalid.
     */
    public final void reportComponentStyleInvalid(Context context, String errorCode, String moduleName,
                                                  String keyword, String path) {
        // The map is built before the country check, which decides whether it is sent. Only
        // reportComponentStyleInvalidAsync checks for a null context.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", resolvePackageName(context));
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("errorCode", errorCode);
        mapValue.put("moduleName", moduleName);
        mapValue.put("keyword", keyword);
        mapValue.put("path", path);

        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "componentStyleInvalid", mapValue);
    }

    /**
     * Report getStartupSuccessRateAsync.
     */
    public void reportStartupSuccessRate(final Context context, final StartupActionBean bean) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on ThreadPools2's serial executor, unlike the other tasks here; null
                // arguments are logged and dropped.
                if ((context == null) || (bean == null)) {
                    FastLogUtils.eF(maintainDataTag, "reportStartupSuccessRateAction fail,context or bean is null");
                    return;
                }
                // An empty package name is reported as a separate reportPackageNameEmpty custom
                // event instead, and the startup report is dropped.
                if (TextUtils.isEmpty(bean.getPackageName())) {
                    getInstance().reportCustomEvent(context, "reportPackageNameEmpty", "");
                    FastLogUtils.eF(maintainDataTag, "reportStartupSuccessRateAction fail, package name is empty");
                    return;
                }
                final AgreementUtil agreementUtil = AgreementUtil.INSTANCE;
                // Sent only when AgreementUtil reports both isChinaCountry and isChineseLocale as
                // true.
                if (!agreementUtil.isChinaCountry() || !agreementUtil.isChineseLocale()) {
                    FastLogUtils.eF(maintainDataTag, "reportStartupSuccessRateAction fail, "
                        + "agreement or user exp error");
                    return;
                }
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("appPackageName", bean.getPackageName());
                mapValue.put("packageName", bean.getPackageName());
                mapValue.put("event", bean.getEvent());
                mapValue.put("appVersion", getCurrentAppVersion());
                // A non-empty start source from the bean is parsed into AppOperationReporter
                // first, so the startSrc read next reflects it; otherwise the value already stored
                // is sent.
                if (!TextUtils.isEmpty(bean.getStartSrc())) {
                    AppOperationReporter.getInstance().parseOpenSource(bean.getStartSrc());
                }
                mapValue.put("startSrc", AppOperationReporter.getInstance().getStartSrc());
                mapValue.put("type", "" + bean.getType());
                mapValue.put("openType", bean.getOpenType());
                mapValue.put("status", bean.getOpenStatus());
                mapValue.put("errorCode", String.valueOf(bean.getErrorCode()));
                // Whether SplashAdManager has started, as "true" or "false".
                mapValue.put("hasSplashAd", String.valueOf(SplashAdManager.getInstance().isStarted()));
                mapValue.put("isForceUpdate", String.valueOf(bean.isForceUpdate()));
                // statusCode is the last comma-separated part of openStatus; for example "1,0,302"
                // gives "302". String.split drops trailing empty parts, so a status such as ","
                // yields an empty array, which the length check skips.
                if (bean.getOpenStatus() != null) {
                    String[] statusSplit = bean.getOpenStatus().split(",");
                    if (statusSplit.length > 0) {
                        mapValue.put("statusCode", statusSplit[statusSplit.length - 1]);
                    }
                }
                // Result of RpkUtils.isMiniGamePackage for the bean's virtual package name, as
                // text.
                mapValue.put("isVirtualPackageName",
                    "" + RpkUtils.isMiniGamePackage(bean.getVirtualPackageName()));
                mapValue.put("costTime", "" + bean.getCostTime());
                StartInfo startInfo = StartInfo.INSTANCE;
                if (!TextUtils.isEmpty(startInfo.getPagePath())) {
                    mapValue.put("path", startInfo.getPagePath());
                }
                // Sizes and page path come from the StartInfo singleton; the path is added only
                // when non-empty.
                mapValue.put("appJsSize", "" + startInfo.getAppJsSize());
                mapValue.put("pageIndexSize", "" + startInfo.getPageIndexSize());
                // tagName is read from the package's MMKV store and added only when non-empty.
                String tagName = MmkvStore.getMmkv(bean.getPackageName()).getString("tagName", "");
                if (!TextUtils.isEmpty(tagName)) {
                    mapValue.put("tagName", tagName);
                }
                mapValue.put("launchName", AppContext2.INSTANCE.getLaunchName());
                mapValue.put("scence", bean.getJumpType());
                mapValue.put("isSandboxOpen", "" + startInfo.isSandboxOpen());
                mapValue.put("reqStatusCode", "" + startInfo.getRpkCacheStatus());
                mapValue.put("isPressBack", "" + bean.isUserPressBack());
                mapValue.put("isUserPressBack", "" + bean.isUserPressBackOnce());
                mapValue.put("isUserPressBackTwice", "" + bean.isUserPressBackTwice());
                // The trace id is looked up by the context's package, not the bean's.
                mapValue.put("engineTraceId", TraceIdStore.getTraceId(context.getPackageName()));
                // The showDialog value is read when the task runs, not when it was queued.
                mapValue.put("result", String.valueOf(showDialog));
                BiReporter2.onEventAndReportWithUserExpPriority(context, BiHelper.getBiConfig(),
                        "startupSuccessRate", mapValue);
            }
        };
        ThreadPools2.getSerialExecutor().execute(runnable);
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Zeroes the five counters stored in the r_storage_hit group, each keyed by feature name plus
     * a suffix; the last-report-time key is left unchanged.
     */
    private void resetStorageHitCounts(String featureName) {
        ReportCacheStore.putLong2("r_storage_hit", featureName + "_total_query_count", 0L);
        ReportCacheStore.putLong2("r_storage_hit", featureName + "_hit_time_in_count", 0L);
        ReportCacheStore.putLong2("r_storage_hit", featureName + "_hit_fetch_count", 0L);
        ReportCacheStore.putLong2("r_storage_hit", featureName + "_hit_time_out_count", 0L);
        ReportCacheStore.putLong2("r_storage_hit", featureName + "_hit_default_count", 0L);
    }

    /**
     * Starts a page session: counters and the code table are cleared, and a new map is appended to
     * httpStatsList, where it stays until flushHttpStats.
     */
    private void resetSession(String pagePath, Context context) {
        requestCount = 0;
        failCount = 0;
        resultCounts.clear();
        resultDetail = new LinkedHashMap<>();
        this.pagePath = pagePath;
        httpStatsList.add(resultDetail);
    }

    /**
     * Picks the package a report is attributed to. When the process name equals the context
     * package, that package is returned. Otherwise the package from AppContext2's app info is
     * used. If there is no app info, the context package is kept. LoaderInfo is consulted only
     * when the package is still empty, and the process name is the last fallback.
     */
    public final String resolvePackageName(Context ctx) {
        String processName = ProcessUtils.getCurrentProcessName(ctx);
        String callerPkg = ctx.getPackageName();
        if (callerPkg.equals(processName)) {
            return callerPkg;
        }

        AppContext2 appContext = AppContext2.INSTANCE;
        FastAppInfo3 appInfo = appContext.getAppInfo();
        if (appInfo != null) {
            callerPkg = appInfo.getPackageName();
        }
        if (TextUtils.isEmpty(callerPkg)) {
            Object currentInfo = appContext.getLoaderInfo();
            if (currentInfo instanceof LoaderInfo) {
                LoaderInfo loaderInfo = (LoaderInfo) currentInfo;
                callerPkg = loaderInfo.getPackageName();
            }
        }
        return !TextUtils.isEmpty(callerPkg) ? callerPkg : processName;
    }

    /**
     * Classifies a result. With no error text, the response code is kept as is. Otherwise the text
     * picks a negative class: -2 for "connect" together with "after", -1 for "read" together with
     * "after", -3 for "Unable to resolve host", -4 for anything else. Checks run in that order.
     * Example: (200, "") gives 200; (0, "Unable to resolve host x") gives -3.
     */
    private int mapErrorCode(int responseCode, String errorMsg) {
        int errorCodeRelutNew = responseCode;
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.contains("connect") && errorMsg.contains("after")) {
                errorCodeRelutNew = -2;
            } else if (errorMsg.contains("read") && errorMsg.contains("after")) {
                errorCodeRelutNew = -1;
            } else if (errorMsg.contains("Unable to resolve host")) {
                errorCodeRelutNew = -3;
            } else {
                errorCodeRelutNew = -4;
            }
        }
        return errorCodeRelutNew;
    }

    /**
     * Returns the version name from AppPageRouter's current app info, or "" when none is set.
     */
    private String getCurrentAppVersion() {
        AppPageRouter appPageRouter = AppPageRouter.getInstance();
        AppInfo2 pkgInfo = appPageRouter.getAppInfo();
        String vername = "";

        if (pkgInfo != null) {
            vername = pkgInfo.getVersionName();
        }

        return vername;
    }

    /**
     * Renders a throwable's full stack trace as UTF-8 text.
     */
    public final String stackTraceToString(final Throwable throwable) {
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream();
             PrintWriter pw = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8))) {
            throwable.printStackTrace(pw);
            // The flush is needed before reading the buffer, because PrintWriter and
            // OutputStreamWriter hold characters until flushed.
            pw.flush();
            String callStack = "";
            try {
                // If the charset lookup fails, an empty string is returned.
                callStack = stream.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Ignore
            }
            return callStack;
        } catch (IOException e) {
            // An IOException from closing the streams returns a short "Get exception" text instead
            // of the trace.
            return "Get exception : " + e.toString();
        }
    }
}
