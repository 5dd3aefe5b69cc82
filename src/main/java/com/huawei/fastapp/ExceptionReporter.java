/*
 * Builds analytics events for engine failures and health signals (service, crash, runtime, load,
 * update, database upgrade, anti-addiction, startup and client config) as insertion-ordered string
 * maps, and hands each to BiReporter2 with the BiHelper config. Most exception events repeat the
 * same device fields: Android release, model, engine version name and service country. Nested
 * details are flattened into one "detail" string with LinkedHashMap.toString. Network request
 * outcomes are counted on the main thread into one stats map per path, kept in statsMaps.
 * flushStats later sends each of those maps as "httpStats". Many report methods raise the shared
 * reportPending flag; flushStats does nothing until it is set and clears it along with the stats
 * state.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.secure.android.common.encrypt.hash.SHA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 异常上报类
 * It is used to report exceptions.
 */

public class ExceptionReporter {
    /**
     * Log tag used by reportStartupSuccessRate for its FastLogUtils messages.
     */
    public static final String HIANALYTICS_TAG = "MaintainDataHianalytics";

    public static final String JS_EXCEPTION_TYPE = "JSException";

    /**
     * "exceptionType" value written by both reportCrash and reportAidlException.
     */
    public static final String CRASH_TYPE = "Crash";

    public static final String SERVICE_EXCEPTION_TYPE = "ServiceException";

    public static final String RUNTIME_EXCEPTION_TYPE = "RuntimeException";

    public static final String LOAD_ERROR_TYPE = "LoadError";

    public static final String UPDATE_ERROR_TYPE = "UpdateError";

    /**
     * Event name sent by reportQuickcardDownload.
     */
    public static final String QUICKCARD_DOWNLOAD_EVENT = "quickcardDownload";


    /**
     * Written under "expected" only when a service exception is flagged as expected; otherwise the
     * key is left out rather than set to another value.
     */
    public static final String TRUE_VALUE = "1";

    /**
     * Upper bound on the length of "exceptionShort" in reportCrash, applied after non-word
     * characters are stripped.
     */
    public static final int MAX_SHORT_LENGTH = 128;

    /**
     * Path whose requests are being counted in statsMap. It is null before the first record and
     * after flushStats, which forces recordRequestResult to start a new map.
     */
    public String requestPath = null;

    /**
     * Total results recorded for requestPath since the last resetStats.
     */
    public int allCount;

    /**
     * Results counted as failures: code -1001, or an empty message with a code of 400 or more.
     */
    public int failCount;

    /**
     * Maps the bucketed error code from parseErrorCode to how many times it occurred. Its toString
     * becomes "result_detail".
     */
    public final SparseIntArray resultCounts = new SparseIntArray();

    /**
     * Map for the current path. It is also an element of statsMaps, so later updates to it are
     * what flushStats sends.
     */
    public LinkedHashMap<String, String> statsMap = null;

    /**
     * One map per resetStats call, so switching paths keeps the earlier path's totals queued until
     * flushStats sends and clears them.
     */
    public final ArrayList<LinkedHashMap<String, String>> statsMaps = new ArrayList<>();

    /**
     * recordRequestResult posts through this handler, so its counting runs on the main looper in
     * post order.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by many report methods and by recordRequestResult. flushStats returns early while it is
     * false.
     */
    public boolean reportPending;

    /**
     * Shared instance returned by getInstance; its stats fields act as process-wide state.
     */
    public static final ExceptionReporter INSTANCE = new ExceptionReporter();

    /**
     * 单例构造函数
     * @return /
     */
    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    /**
     * reportServiceExceptionInfo
     * @param context context
     * @param serviceExceptionInfo serviceExceptionInfo
     */
    public void reportServiceExceptionInfo(Context context, ServiceExceptionInfo serviceExceptionInfo) {
        // Unpacks the info object field by field; isExcepted becomes the "expected" flag.
        reportServiceException(context, serviceExceptionInfo.getPackageName(), serviceExceptionInfo.getPagePath(),
                serviceExceptionInfo.getModuleName(), serviceExceptionInfo.getErrorCode(),
                serviceExceptionInfo.getDetailException(), serviceExceptionInfo.isExcepted());
    }

    /**
     * reportServiceExceptionDefault
     * @param context context
     * @param appPkgName appPkgName
     * @param path path
     * @param moduleName moduleName
     * @param error error
     * @param detail detail
     */
    public void reportServiceExceptionDefault(
            Context context, final String appPkgName, final String path, String moduleName, String error, final String detail) {
        // Passes false for the expected flag, so the event carries no "expected" key.
        reportServiceException(context, appPkgName, path, moduleName, error, detail, false);
    }


    /**
     *
     * @param context context
     * @param appPkgName appPkgName
     * @param path path
     * @param error error
     * @param detail detail
     * @param excepted excepted
     */
    public void reportServiceException(
            final Context context, final String appPkgName, final String path, final String moduleName,
            final String error, final String detail, final boolean excepted) {
        // A null context is dropped before reportPending is touched.
        if (context == null) {
            return;
        }

        // Raised on the caller's thread before the task is queued, so a flushStats that runs
        // before the task still sees a pending report.
        reportPending = true;

        Runnable rp = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
                mapValue.put("appPackageName", appPkgName);
                mapValue.put("exceptionType", SERVICE_EXCEPTION_TYPE);
                mapValue.put("path", path);

                detailMap.put("detailException", detail);
                String systemVersion = Build.VERSION.RELEASE;
                detailMap.put("osVersion", systemVersion);
                String phoneModel = Build.MODEL;
                detailMap.put("model", phoneModel);

                // Nested as a string, for example "{detailException=boom, osVersion=12, model=X}".
                mapValue.put("detail", detailMap.toString());
                mapValue.put("moduleName", moduleName);
                mapValue.put("errorCode", error);
                mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("osVersion", systemVersion);
                mapValue.put("model", phoneModel);
                // String.valueOf turns the numeric version code into text for the string map.
                mapValue.put("hmsVersion",String.valueOf(AppUtils3.getHmsVersionCode(context)));
                if (excepted) {
                    mapValue.put("expected",TRUE_VALUE);
                }
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
                new StringBuilder().append("JS Exception mapValue=").append(mapValue.toString());
            }
        };
        // The map is built and sent on ExecutorHolder's executor, so this method returns before
        // the event exists.
        ExecutorHolder.getExecutor().execute(rp);
    }


    /**
     * reportStartServiceException
     * @param context context
     * @param detail detail
     */
    public void reportStartServiceException(Context context, final String detail) {
        if (context == null) {
            return;
        }
        // No page path is known at this point, so the constant "nopath" fills the path key.
        final String path = "nopath";
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        // Package name comes from the context itself, not from a caller argument.
        mapValue.put("appPackageName", context.getPackageName());
        mapValue.put("path", path);
        mapValue.put("exceptionType", SERVICE_EXCEPTION_TYPE);
        detailMap.put("detailException", detail);

        String systemVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", systemVersion);
        String mobileModel = Build.MODEL;
        detailMap.put("model", mobileModel);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", systemVersion);
        mapValue.put("model", mobileModel);
        try {
            // Uses the priority report call on the application context. reportPending is not
            // raised here, so this event does not by itself make flushStats run.
            BiReporter2.onEventAndReportWithUserExpPriority(
                context.getApplicationContext(),
                BiHelper.getBiConfig(),
                "exception",
                mapValue);
            new StringBuilder().append("reportStartServiceException: ").append(mapValue);
        } catch (Exception e) {
            // reporting failures are ignored
        }
    }

    /**
     * report startup success rate event
     * @param startupRecord startupRecord
     */
    public void reportStartupSuccessRate(final Context context, final StartupActionBean startupRecord) {
        // Every check runs inside the dispatched task, so null inputs are only logged later on the
        // TaskDispatcher thread, never thrown to the caller.
        Runnable rp = new Runnable() {
            @Override
            public void run() {
                if (context == null || startupRecord == null) {
                    FastLogUtils.eF(HIANALYTICS_TAG, "reportStartupSuccessRateAction fail,context or bean is null");
                    return;
                }
                FastLogUtils.iF(HIANALYTICS_TAG, "reportStartupSuccessRateAction" + startupRecord);
                if (TextUtils.isEmpty(startupRecord.getPackageName())) {
                    FastLogUtils.eF(HIANALYTICS_TAG, "reportStartupSuccessRateAction fail, package name is empty");
                    return;
                }
                // 服务国家与产品国家同时为中国时触发上报
                if (!AgreementStateManager.getInstance().isServiceCountryChina() || !AgreementStateManager.getInstance()
                        .isProductCountryChina()) {
                    FastLogUtils.eF(HIANALYTICS_TAG, "reportStartupSuccessRateAction fail, agreement or user exp error");
                    return;
                }
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("appPackageName", startupRecord.getPackageName());
                mapValue.put("event", startupRecord.getEvent());

                // The start source is re-parsed only when the record carries one. Otherwise
                // getStartSrc returns whatever AppOperationReporter last stored.
                if (!TextUtils.isEmpty(startupRecord.getStartSrc())) {
                    AppOperationReporter.getInstance().parseOpenSource(startupRecord.getStartSrc());
                }
                String src = AppOperationReporter.getInstance().getStartSrc();
                // Launches whose parsed source is "plugin" are dropped after parsing and before
                // any event is sent.
                if ("plugin".equals(src)) {
                    FastLogUtils.eF(HIANALYTICS_TAG, "reportStartupSuccessRateAction filter, plugin need filter");
                    return;
                }
                mapValue.put("startSrc", src);
                // Appending an empty string turns the type value into text.
                mapValue.put("type", startupRecord.getType() + "");
                mapValue.put("openType", startupRecord.getOpenType());
                mapValue.put("openStatus", startupRecord.getOpenStatus());
                mapValue.put("errorCode", String.valueOf(startupRecord.getErrorCode()));

                BiReporter2.onEventAndReportWithUserExpPriority(context, BiHelper.getBiConfig(),
                    "startupSuccessRate", mapValue);
                new StringBuilder().append("key:startupSuccessRate,reportStartupSuccessRateAction :").append(mapValue);
            }
        };
        TaskDispatcher.getInstance().execute(rp);
    }


    /**
     * Starts a new counting window: it zeroes the counters, clears the buckets, creates a fresh
     * map and records the path. Appending the map to statsMaps keeps the previous path's map
     * queued for flushStats.
     */
    public final void resetStats(String path, Context context) {
        allCount = 0;
        failCount = 0;
        resultCounts.clear();
        statsMap = new LinkedHashMap<>();
        requestPath = path;
        statsMaps.add(statsMap);
    }

    /**
     * In the main process, where the process name equals the context package, that package is
     * returned. Otherwise the current app info's package is preferred. When appInfo3 is null,
     * packageName keeps the context's value, so the process-name fallback is reached only when the
     * resolved name is empty.
     */
    public final String getAppPackageName(Context context) {
        String currentProcessName = PackageNameUtil.getCurrentProcessName(context);
        String packageName = context.getPackageName();
        if (packageName.equals(currentProcessName)) {
            return packageName;
        }
        FastAppInfo3 appInfo3 = AppContext2.INSTANCE.getCurrentAppInfo();
        if (appInfo3 != null) {
            packageName = appInfo3.getPackageName();
        }

        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return currentProcessName;

    }

    /**
     * Buckets a request result. An empty message keeps the raw code, for example 404. Messages
     * containing both "connect" and "after" give -2, "read" and "after" give -1, and "Unable to
     * resolve host" gives -3; any other message gives -4. Checks are case-sensitive and run in
     * order, so a message with connect, read and after maps to -2.
     */
    public final int parseErrorCode(int errorCode, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return errorCode;
        }
        if (errorMsg.contains("connect") && errorMsg.contains("after")) {
            return -2;
        }
        if (errorMsg.contains("read") && errorMsg.contains("after")) {
            return -1;
        }
        if (errorMsg.contains("Unable to resolve host")) {
            return -3;
        }
        return -4;
    }


    /**
     * Prints the trace into an in-memory UTF-8 buffer and decodes it. The result is an empty
     * string if UTF-8 decoding is unsupported, or a "Get exception : " message if closing the
     * streams throws.
     */
    public final String getStackTraceText(Throwable e) {
        String stacktrace;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();PrintWriter pw = new PrintWriter(new OutputStreamWriter(baos,
                StandardCharsets.UTF_8))) {
            e.printStackTrace(pw);
            // The writer chain buffers characters, so without this flush the bytes read from baos
            // could be incomplete.
            pw.flush();
            try {
                stacktrace = baos.toString("UTF-8");
            } catch (UnsupportedEncodingException ex) {
                stacktrace = "";
            }
        } catch (IOException ioException) {
            stacktrace = "Get exception : " + ioException.toString();
        }
        return stacktrace;
    }

    /**
     * flushStats
     * @param context context
     */
    public void flushStats(final Activity context) {
        // In the APK loader environment nothing is sent and the queued stats and flag stay as they
        // are.
        if (QAEnvironment.isApkLoader()) {
            return;
        }
        if (!reportPending) {
            return;
        }
        // Each queued per-path map is sent, including maps for paths that were left earlier.
        for (LinkedHashMap<String, String> statsMap : statsMaps) {
            BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "httpStats", statsMap);
        }
        statsMaps.clear();
        reportPending = false;
        // Clearing requestPath makes the next recordRequestResult call resetStats and open a new
        // map, which statsMaps then holds.
        statsMap = null;
        requestPath = null;
        // Called after the stats events have been handed over, with the same BI config.
        BiReporter2.onReportCached(context, BiHelper.getBiConfig());
    }


    /**
     * Report Crash RuntimeException
     * @param context Context
     * @param e Exception
     */
    public void reportAidlException(Context context, RuntimeException e) {
        // Runs synchronously and does not raise reportPending.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        mapValue.put("appPackageName", getAppPackageName(context));
        mapValue.put("exceptionType", CRASH_TYPE);
        // The full stack trace is prefixed with "onTransact:" and stored only inside the detail
        // string.
        String errMsg = "onTransact:" + getStackTraceText(e);
        detailMap.put("errorMsg", errMsg);
        String systemVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", systemVersion);
        String phoneModel = Build.MODEL;
        detailMap.put("model", phoneModel);

        // A fixed short name, so every such crash shares one "exceptionShort" value.
        mapValue.put("exceptionShort", "AIDLException");
        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", systemVersion);
        mapValue.put("model", phoneModel);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
    }

    /**
     * 防沉迷状态上报
     *
     * @param context          当前app Context
     * @param appPackageName   需要上报的包名
     * @param event            触发防沉迷操作
     * @param errorCode        接口返回码
     * @param detail           防沉迷信息
     */
    public void reportAntiAddiction(Context context, final String appPackageName, final String event,
        final String errorCode, final String detail) {
        if (context == null) {
            return;
        }

        // These events are sent only when FeatureSwitch.isServiceCountryChina2 holds; other
        // regions return silently.
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);

        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        // Besides the common fields, this event also carries ROM version and locale tag.
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils3.getLocaleTag(context));

        mapValue.put("startSrc", AppOperationReporter.getInstance().getStartSrc());
        mapValue.put("event", event);

        mapValue.put("errorCode", errorCode);
        mapValue.put("detail", detail);

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "antiAddiction", mapValue);
        new StringBuilder().append("antiAddiction:").append(mapValue.toString());
    }

    /**
     * 数据库升级上报
     *
     * @param context   当前app Context
     * @param upgradeInfo    数据库升级信息
     */
    public void reportDatabaseUpgrade(Context context, UpgradeResult upgradeInfo) {
        if (context == null) {
            return;
        }

        if (upgradeInfo == null) {
            return;
        }

        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());

        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils3.getLocaleTag(context));

        mapValue.put("DBHelperName", upgradeInfo.getDbHelperName());
        // The version numbers are stored as decimal strings.
        mapValue.put("oldVersion", Integer.toString(upgradeInfo.getOldVersion()));
        mapValue.put("dbVersion", Integer.toString(upgradeInfo.getNewVersion()));
        mapValue.put("failVersion", Integer.toString(upgradeInfo.getFailVersion()));
        mapValue.put("result", upgradeInfo.getResult());

        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        detailMap.put("errorMsg", upgradeInfo.getException());
        // The exception text is wrapped as "{errorMsg=...}".
        mapValue.put("exception", detailMap.toString());

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "databaseUpgrade", mapValue);
        new StringBuilder().append("databaseUpgrade:").append(mapValue.toString());
    }

    /**
     * 应用crash上报
     * @param context   当前app Context
     * @param pkg       需要上报的包名
     * @param errMsg    错误信息
     * @param apiLevel  平台版本
     */
    public void reportCrash(Context context, final String pkg, final String errMsg, final int apiLevel, final String versionName) {
        // No null check on context here, unlike several sibling methods.
        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", pkg);
        mapValue.put("exceptionType", CRASH_TYPE);
        mapValue.put("exceptionName", versionName);
        //exception sha
        if (!TextUtils.isEmpty(errMsg) && errMsg.contains("@")) {
            String exs = errMsg.substring(0, errMsg.indexOf('@'));
            mapValue.put("exceptionSHA", SHA.sha256Encrypt(exs));
        } else {
            mapValue.put("exceptionSHA", SHA.sha256Encrypt(errMsg));
        }

        if (!TextUtils.isEmpty(errMsg)) {
            // Removes every run of non-word characters. For example
            // "java.lang.NullPointerException: x" becomes "javalangNullPointerExceptionx", which
            // is then cut to at most 128 characters.
            String shortMsg = errMsg.replaceAll("\\W+", "");
            if (shortMsg.length() > MAX_SHORT_LENGTH) {
                shortMsg = shortMsg.substring(0, MAX_SHORT_LENGTH);
            }
            mapValue.put("exceptionShort", shortMsg);
        }
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        detailMap.put("errorMsg", errMsg);
        // The API level appears only inside the detail string.
        detailMap.put("apiLevel", Integer.toString(apiLevel));
        String systemVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", systemVersion);
        String phoneModel = Build.MODEL;
        detailMap.put("model", phoneModel);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", systemVersion);
        mapValue.put("model", phoneModel);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
        new StringBuilder().append("FastApp crash msg=").append(mapValue.toString());
    }


    /**
     * 秒开加载异常上报
     *
     * @param context   当前app Context
     * @param pkg       需要上报的包名
     * @param errCode   错误码
     * @param errMsg    错误信息
     * @param platVer   最低支持平台版本
     * @param apiLevel  平台API等级
     */
    public void reportOpenLoadError(
        Context context,
        final String pkg,
        final int errCode,
        final String errMsg,
        final int platVer,
        final int apiLevel) {
        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        mapValue.put("appPackageName", pkg);
        mapValue.put("exceptionType", LOAD_ERROR_TYPE);
        // The error code is stored both at the top level and again inside detail.
        mapValue.put("errorCode", Integer.toString(errCode));

        detailMap.put("minPlatformVersion", Integer.toString(platVer));
        detailMap.put("apiLevel", Integer.toString(apiLevel));
        detailMap.put("errorCode", Integer.toString(errCode));
        detailMap.put("errorMsg", errMsg);
        String systemVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", systemVersion);
        String phoneModel = Build.MODEL;
        detailMap.put("model", phoneModel);


        // Source is read from AppOperationReporter's current start source, not from a parameter.
        mapValue.put("source", AppOperationReporter.getInstance().getStartSrc());

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", systemVersion);
        mapValue.put("model", phoneModel);

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
        new StringBuilder().append("FastApp open exception mapValue=").append(mapValue.toString());
    }

    /**
     * 快应用更新异常上报
     * @param context   app Context
     * @param pkg       需要上报的包名
     * @param errCode   出错码
     * @param errMsg    错误信息
     */
    public void reportUpdateError(Context context, final String pkg, final int errCode, final String errMsg) {
        // Runs synchronously on the caller's thread. The detail holds only the code and message;
        // OS and model are top-level only.
        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", pkg);
        mapValue.put("exceptionType", UPDATE_ERROR_TYPE);
        mapValue.put("errorCode", Integer.toString(errCode));
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        detailMap.put("errorCode", Integer.toString(errCode));
        detailMap.put("errorMsg", errMsg);

        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("model", Build.MODEL);

        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
        new StringBuilder().append("FastApp open exception mapValue=").append(mapValue.toString());
    }

    /**
     * huawei-fresco Init 没有执行完操作
     *
     * @param context 上下文环境
     * @param method  调用来源
     */
    public void  reportFrescoInitNotFinish(Context context, String method) {
        if (context == null) {
            return;
        }

        // As with the other event reports here, it is sent only when
        // FeatureSwitch.isServiceCountryChina2 holds.
        if (!FeatureSwitch.isServiceCountryChina2()) {
            return;
        }

        reportPending = true;
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", context.getPackageName());

        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", Build.VERSION.RELEASE);
        mapValue.put("romVersion", DeviceUtils3.getOsRelease());
        mapValue.put("model", Build.MODEL);
        mapValue.put("language", DeviceUtils3.getLocaleTag(context));

        // The caller-supplied method name is stored under "source".
        mapValue.put("source", method);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "frescoInitNotFinish", mapValue);
        new StringBuilder().append("frescoInitNotFinish:").append(mapValue.toString());
    }

    /**
     * 进行统计
     * @param context context
     * @param appPkg appPkg
     * @param path path
     * @param errorCode errorCode
     * @param errorMsg errorMsg
     */
    public void recordRequestResult(
            final Context context, final String appPkg, final String path, final int errorCode, final String errorMsg) {
        // Counting happens later on the main thread, not in the caller's call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportPending = true;
                // Paths are compared ignoring case. A different path, or the first call after a
                // flush, opens a new window. For example, calls for /a, /a, /b leave two maps, the
                // first with all_cnt "2".
                if (requestPath == null || !requestPath.equalsIgnoreCase(path)) {
                    resetStats(path, context);
                }
                allCount++;
                // Code -1001 always counts as a failure. Codes of 400 or more count only when the
                // message is empty, so a 500 with message "x" is not counted here but lands in
                // bucket -4.
                if (errorCode == -1001
                        || (TextUtils.isEmpty(errorMsg) && errorCode >= 400)) {
                    failCount++;
                }
                int evalErrorCode = parseErrorCode(errorCode, errorMsg);
                // SparseIntArray.get returns 0 for a missing key, so the first occurrence is
                // stored as 1.
                int cnt = resultCounts.get(evalErrorCode);
                resultCounts.put(evalErrorCode, (cnt + 1));
                if (statsMap != null) {
                    statsMap.put("appPackageName", appPkg);
                    // The map is rewritten in full on every call so it holds the latest totals,
                    // for example result_detail "{-2=1, 200=3}".
                    statsMap.put("result_detail", resultCounts.toString());
                    statsMap.put("path", path);
                    statsMap.put("all_cnt", Integer.toString(allCount));
                    statsMap.put("fail_cnt", Integer.toString(failCount));
                    statsMap.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
                    new StringBuilder().append("network request success rate mapValue=").append(statsMap.toString());
                }
            }
        });
    }

    /**
     * 上报客户端失败原因
     * @param context 上下文
     * @param clientConfigInfo 配置信息
     */
    public void reportClientConfig(Context context, final DfxQuickAppReport.ReportBean clientConfigInfo) {
        // Null inputs are checked inside the dispatched task. This report never raises
        // reportPending.
        Runnable rp = new Runnable() {
            @Override
            public void run() {
                if (context == null || clientConfigInfo == null) {
                    return;
                }
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("appPackageName", context.getPackageName());
                mapValue.put("version", AppUtils2.getVersionName(context));
                mapValue.put("localVersion", clientConfigInfo.getLocalVersion());
                mapValue.put("serviceVersion", clientConfigInfo.getServiceVersion());
                mapValue.put("eventType", clientConfigInfo.getEventType());
                mapValue.put("failKey", clientConfigInfo.getFailKey());
                mapValue.put("result", clientConfigInfo.getResult());
                mapValue.put("failReason", clientConfigInfo.getFailReason());
                BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "quickAppClientConfig", mapValue);
                new StringBuilder().append("quickAppClientConfig: ").append(mapValue.toString());
            }
        };
        TaskDispatcher.getInstance().execute(rp);
    }


    /**
     * quickcard download event
     * @param url url
     * @param status status
     * @param dur dur
     */
    public void reportQuickcardDownload(String url, String status, long dur){
        // A null url drops the event. A null status just omits the "status" key.
        if(url == null){
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("url",url);
        if(status != null){
            mapValue.put("status",status);
        }
        mapValue.put("dur",String.valueOf(dur));

        // No context parameter exists, so the QAEnvironment application is used for reporting.
        BiReporter2.onEventWithUserExp(QAEnvironment.getApplication(), BiHelper.getBiConfig(), QUICKCARD_DOWNLOAD_EVENT, mapValue);
        new StringBuilder().append("quickcardDownload: ").append(mapValue.toString());
    }

    /**
     * 运行时异常上报
     * @param context Context
     * @param appPkg  appPkg
     * @param errMsg  errMsg
     */
    public void reportRuntimeException(Context context,final String appPkg,
                                       final String errMsg){
        // Runs synchronously and does not raise reportPending.
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        LinkedHashMap<String, String> detailMap = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPkg);
        mapValue.put("exceptionType", RUNTIME_EXCEPTION_TYPE);
        detailMap.put("errorMsg", errMsg);
        String systemVersion = Build.VERSION.RELEASE;
        detailMap.put("osVersion", systemVersion);
        String phoneModel = Build.MODEL;
        detailMap.put("model", phoneModel);
        mapValue.put("detail", detailMap.toString());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        mapValue.put("engineVersion", AppUtils2.getVersionName(context));
        mapValue.put("osVersion", systemVersion);
        mapValue.put("model", phoneModel);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "exception", mapValue);
        new StringBuilder().append("FastApp reportRuntimExceptionToBI msg=").append(mapValue.toString());
    }
}
