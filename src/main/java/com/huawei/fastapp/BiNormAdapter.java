/*
 * Declares the engine's analytics calls, one method per kind of report, most of them taking a
 * Context first. Most methods are abstract. The three default methods either do nothing or forward
 * to reportEvent, so an implementation gets ad and app-link records just by implementing
 * reportEvent.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;

import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.LinkedHashMap;

/**
 * The engine's BI reports: what the hosted apps and the engine did, handed to the app's analytics.
 */
public interface BiNormAdapter {
    void reportJumpToApp(Context context, String srcPackageName, String dstPackageName, String jumpType);

    void reportCustomEvent(Context context, String key, String detail);

    void reportUsageStat(Context context, String usageName, String type);

    void reportCrash(Context context, String packageName, String exception, int apiLevel, String exceptionName);

    void reportJumpDialogAction(Context context, String type, String oper, int checkboxMarked, String src, String dst);

    void reportBackToFrontTime(Context context, String appPackageName, long interval, boolean adClickCauseRpkHide);

    void reportHiAnalytics(Context context, String param);

    void reportNetworkError(Context context, String file, String hash, String errorReason);

    void reportDatabaseError(Context context, String dbHelperName, String errorMsg);

    void reportThirdAdStatic(Context context, String domain, String path);

    void reportWebVisit(Context context, String url);

    void reportNetworkRequestResult(Context context, String packageName, String pagePath, int responseCode, String errorMsg);

    void reportException(Context context, String packageName, String pagePath, String moduleName, String errorCode, String detailException);

    void reportAppShare(Context context, String pkgName);

    /** A hosted app called a foreground-only API while in the background (status 1: refused). */
    default void reportBackgroundCall(Context context, String packageName, String event, String pagePath, int status) {
    }

    /**
     * This is the shared sink for the default ad and app-link reports. Changing how an
     * implementation records an event changes those two records as well.
     */
    void reportEvent(Context context, String key, String packageName, String keyword);
    /** An ad event (AdView: "adViewShow"): the event record, with the ad slot as its keyword. */
    default void reportAdEvent(Context context, String event, String packageName, String slotId) {
        // The event name becomes the key, and the slot id fills the keyword parameter.
        reportEvent(context, event, packageName, slotId);
    }

    /**
     * A hosted app opened a hiapplink uri (NavigationUtils.startThirdApp, after its jump report): the event record
     * "appLinkJump" with the uri as its keyword (inferred, as reportAdEvent records an ad event).
     */
    default void reportAppLinkJump(Context context, String srcPackageName, String appLinkUri) {
        // The key is fixed, so every app-link jump is recorded under the same event, with the uri
        // as keyword.
        reportEvent(context, "appLinkJump", srcPackageName, appLinkUri);
    }

    String buildStartSource(boolean appendSrcPkgName);

    void reportJudgeBackgroundMode(Context context, String packageName, String event, String path, String method, boolean judgeResult, String detail, String activityPhase);

    void reportInvokedInBg(Context context, String packageName, String apiName, String path, int ruleResult);

    /**
     * count is boxed, so callers may pass null, and unboxing it without a check would throw a
     * NullPointerException.
     */
    void reportInvokedInBgNoJudge(Context context, String packageName, String apiName, String path, Integer count);

    void reportFrescoInitNotFinish(Context context, String source);

    void reportComponentStyleInvalid(Context context, String moduleName, String errorCode, String keyword, String path);

    void reportComponentTextAction(Context context, String componentName, String textType, String textValue);

    void reportServiceException(Context context, ServiceExceptionInfo exceptionBean);

    void reportJumpToAppMarket(Context context, String source, String path);

    /**
     * Unlike the other reports it takes no Context, so an implementation has to reach its
     * analytics without one.
     */
    void reportQuickCardDownload(String url, String status, long dur);

    void reportRuntimeException(Context context, String packageName, String exceptionMsg);

    void reportRpkJumpOut(Context context, String type, String srcPackageName, Uri uri, String dialog);

    void onReport(Context context, int type);

    void onEventFastGame(Context context, int type, String name, LinkedHashMap<String, String> properties);

    /**
     * This is the only call here that is given a JSCallback, through which a result can be
     * answered back to the script.
     */
    void startReport(Context context, String oper, String uri, JSCallback jsCallback);

    String getJumpType();

    void setJumpType(String jumpType);

    void useSystemSource();

    void useServiceSource();

    /**
     * Takes the same parameters, in the same order, as reportException.
     */
    void report(Context context, String packageName, String pagePath, String moduleName, String errorCode,
        String detailException);
}
