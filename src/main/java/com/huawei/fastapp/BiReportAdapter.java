/*
 * Implements the reporting adapter by forwarding each call to a reporter. Usage, jump, share,
 * network and web events go to the AppOperationReporter singleton, and exception, crash, database
 * and background-mode data go to the MaintainDataReporter singleton. onReport and onEventFastGame
 * go to BiReporter2 with the config from BiHelper, and startReport goes to a fresh
 * ReportOperationUtils. The adapter keeps two mutable fields of its own: reportSource, which only
 * reportAppShare reads and the two use...Source methods set, and jumpType, which is reached only
 * through its getter and setter. Only reportUsageStat checks its Context; the other methods hand
 * every argument on unchanged.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.LinkedHashMap;

/**
 * BiReport adaptor
 */
public class BiReportAdapter implements BiNormAdapter {
    /**
     * Tag for the file warning that reportUsageStat writes when it gets a null Context.
     */
    public static final String LOG_TAG = "BiNormAdapter";
    /**
     * Value that useSystemSource writes into reportSource, so that later app-share reports carry
     * it.
     */
    public static final String SYSTEM_SOURCE = "quickappSystem";
    public static final String SERVICE_SOURCE = "quickappService";

    /**
     * Source label that reportAppShare sends. It is null until useSystemSource or useServiceSource
     * runs, and afterwards it holds the value of whichever of them ran last.
     */
    public String reportSource;

    /**
     * Stored jump type behind getJumpType and setJumpType. It starts as an empty string rather
     * than null, and reportJumpToApp uses its own jumpType argument, not this field.
     */
    public String jumpType = "";

    @Override
    public void reportJumpToApp(Context context, String srcPackageName, String dstPackageName, String jumpType) {
        // Bundles the three values into one bean, because the operation reporter takes the jump
        // record as a single object.
        JumpToAppBean packageJumpInfo = new JumpToAppBean(srcPackageName, dstPackageName, jumpType);
        AppOperationReporter.getInstance().reportJumpToAppToBI(context, packageJumpInfo);
    }

    @Override
    public void report(Context context, String packageName, String pagePath, String moduleName, String errorCode,
        String detailException) {
        // Goes to the maintenance reporter's exception path; reportException further down makes
        // the same call with the same arguments, so the two entry points report identically.
        MaintainDataReporter.getInstance().reportException(context, packageName, pagePath, moduleName, errorCode,
            detailException);
    }

    @Override
    public void reportCustomEvent(Context context, String key, String detail) {
        MaintainDataReporter.getInstance().reportCustomEvent(context, key, detail);
    }

    @Override
    public void reportUsageStat(Context context, String usageName, String type) {
        // This is the only method that guards against a null Context. It logs a warning to file
        // and sends nothing, whereas every other method here passes the Context on as given.
        if (context == null) {
            FastLogUtils.warnToFile(LOG_TAG, "context is null, ignore report");
            return;
        }
        new StringBuilder().append("reportUsageStat : ").append(usageName).append(",").append(type);
        // The usage name and type are forwarded exactly as received; nothing in this method checks
        // or trims them.
        AppOperationReporter.getInstance().reportUsageStatic(context, usageName, type);
    }

    @Override
    public void reportCrash(Context context, String packageName, String exception, int apiLevel,
                            String exceptionName) {
        // apiLevel and exceptionName are passed through unchanged alongside the crash text, so the
        // reporter receives the same five values the caller gave.
        MaintainDataReporter.getInstance().reportCrashAsync(context, packageName, exception, apiLevel,
                exceptionName);
    }

    @Override
    public void reportJumpDialogAction(Context context, String type, String oper, int checkboxMarked,
                                       String src, String dst) {
        AppOperationReporter.getInstance()
                .reportJumpDialogActionAsync(context, type, oper, checkboxMarked, src, dst);
    }

    @Override
    public void reportBackToFrontTime(Context context, String appPackageName, long interval,
                                      boolean adClickCauseRpkHide) {
        AppOperationReporter.getInstance()
                .reportBackToFrontTimeAsync(context, appPackageName, interval, adClickCauseRpkHide);
    }

    @Override
    public void reportHiAnalytics(Context context, String param) {
        AppOperationReporter.getInstance().reportHiAnalytics(context, param);
    }

    @Override
    public void reportNetworkError(Context context, String file, String hash, String errorReason) {
        AppOperationReporter.getInstance().reportNetworkError(context, file, hash, errorReason);
    }

    @Override
    public void reportDatabaseError(Context context, String dbHelperName, String errorMsg) {
        MaintainDataReporter.getInstance().reportDatabaseErrorAsync(context, dbHelperName, errorMsg);
    }

    @Override
    public void reportThirdAdStatic(Context context, String domain, String path) {
        AppOperationReporter.getInstance().reportThirdAdStaticAsync(context, domain, path);
    }

    @Override
    public void reportWebVisit(Context context, String url) {
        AppOperationReporter.getInstance().reportWebVisit(context, url);
    }

    @Override
    public void reportNetworkRequestResult(Context context, String packageName, String pagePath, int responseCode,
                                           String errorMsg) {
        MaintainDataReporter.getInstance()
                .reportNetworkRequestResult(context, packageName, pagePath, responseCode, errorMsg);
    }

    @Override
    public void reportException(Context context, String packageName, final String pagePath, String moduleName,
                                String errorCode, String detailException) {
        MaintainDataReporter.getInstance()
                .reportException(context, packageName, pagePath, moduleName, errorCode, detailException);
    }

    @Override
    public void reportAppShare(Context context, String pkgName) {
        // Appends the current reportSource as a third value, so the source sent depends on which
        // use...Source method ran last; if neither has run, null is passed.
        AppOperationReporter.getInstance().reportAppShareAsync(context, pkgName, reportSource);
    }

    @Override
    public void reportEvent(Context context, String key, String packageName, String keyword) {
        MaintainDataReporter.getInstance().reportEventAsync(context, key, packageName, keyword);
    }

    @Override
    public String buildStartSource(boolean appendSrcPkgName) {
        // Returns whatever string the operation reporter builds; the appendSrcPkgName flag is
        // handed to it unchanged and this adapter adds nothing to the result.
        return AppOperationReporter.getInstance().buildStartSource(appendSrcPkgName);
    }

    @Override
    public void reportJudgeBackgroundMode(Context context, String packageName, String event, String path,
                                          String method, boolean judgeResult, String detail, String activityPhase) {
        MaintainDataReporter.getInstance()
                .reportJudgeBackgroundMode(context, packageName, event, path, method, judgeResult, detail,
                        activityPhase);
    }

    @Override
    public void reportInvokedInBg(Context context, String packageName, String apiName, String path, int ruleResult) {
        MaintainDataReporter.getInstance().reportInvokedInBg(context, packageName, apiName, path, ruleResult);
    }

    @Override
    public void reportInvokedInBgNoJudge(Context context, String packageName, String apiName, String path,
                                         Integer count) {
        MaintainDataReporter.getInstance().reportInvokedInBgNoJudge(context, packageName, apiName, path, count);
    }

    @Override
    public void reportFrescoInitNotFinish(Context context, String source) {
        MaintainDataReporter.getInstance().reportFrescoInitNotFinish(context, source);
    }

    @Override
    public void reportComponentStyleInvalid(Context context, String moduleName, String errorCode, String keyword,
                                            String path) {
        MaintainDataReporter.getInstance()
                .reportComponentStyleInvalidAsync(context, moduleName, errorCode, keyword, path);
    }

    @Override
    public void reportComponentTextAction(Context context, String componentName, String textType, String textValue) {
        MaintainDataReporter.getInstance().reportComponentTextAction(context, componentName, textType, textValue);
    }

    @Override
    public void reportServiceException(Context context, ServiceExceptionInfo exceptionBean) {
        MaintainDataReporter.getInstance().reportServiceExceptionBean(context, exceptionBean);
    }

    @Override
    public void reportJumpToAppMarket(Context context, String source, String path) {
        MaintainDataReporter.getInstance().reportJumpToAppMarket(context, source, path);
    }

    @Override
    public void reportQuickCardDownload(String url, String status, long dur) {
        MaintainDataReporter.getInstance().reportQuickCardDownload(url, status, dur);
    }

    @Override
    public void reportRuntimeException(Context context, String packageName, String exceptionMsg) {
        MaintainDataReporter.getInstance().reportRuntimeException(context, packageName, exceptionMsg);
    }

    @Override
    public void reportRpkJumpOut(Context context, String type, String srcPackageName, Uri uri, String dialog) {
        AppOperationReporter.getInstance().reportRpkJumpOutAsync(context, srcPackageName, uri, dialog);
    }

    @Override
    public void onReport(Context context, int type) {
        new StringBuilder().append("onReportFastGame ").append(type);
        // Fetches the BI configuration from BiHelper on every call instead of keeping a copy, and
        // passes it to BiReporter2 together with the event type.
        BiReporter2.onReport(context, BiHelper.getBiConfig(), type);
    }

    @Override
    public void onEventFastGame(Context context, int type, String name, LinkedHashMap<String, String> properties) {
        new StringBuilder().append("onEventFastGame ").append(type).append(" ").append(name).append(" ")
                .append(properties);
        // Same config lookup as onReport; the properties map goes to BiReporter2 as the same
        // object, so its insertion order is the order the reporter sees.
        BiReporter2.onEvent(context, BiHelper.getBiConfig(), type, name, properties);
    }

    @Override
    public void startReport(Context context, String oper, String uri, JSCallback jsCallback) {
        // Builds a new ReportOperationUtils bound to this Context on every call. The JS callback
        // goes with the operation and URI, and the result goes back through that callback, not
        // through a return value.
        new ReportOperationUtils(context).startReport(oper, uri, jsCallback);
    }

    @Override
    public String getJumpType() {
        return jumpType;
    }

    @Override
    public void setJumpType(String jumpType) {
        // Overwrites the stored jump type; null is accepted, and getJumpType then returns null
        // instead of the initial empty string.
        this.jumpType = jumpType;
    }

    @Override
    public void useSystemSource() {
        // Sets the source used by later reportAppShare calls. The choice lasts until
        // useServiceSource replaces it.
        reportSource = SYSTEM_SOURCE;
    }

    @Override
    public void useServiceSource() {
        reportSource = SERVICE_SOURCE;
    }
}
