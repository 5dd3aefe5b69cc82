/*
 * Implements IGameComponentLite as an annotated singleton that hands out the open-game and reserve
 * clients. It initialises context, logging and analytics from LiteInitParams and sets up a
 * promotion WebView. Promotion events from a background task pass through notifyPromotionEvent
 * into the CacheManager entry for their URL. Each init method logs a warning and returns early
 * when params or its context is null.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.IGameComponentLite;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.LiteInitParams;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.opengame.IOpenGameClient;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImReserveClient;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.OpenGameImpl;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.web.HiSpaceObject;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.Map;

/**
 * Lite Component API Implementation
 */
@ApiDefine(uri = IGameComponentLite.class)
@Singleton
public class GameComponentLiteImpl implements IGameComponentLite {
    /**
     * 转发事件信息
     *
     * @param url url
     * @param eventType 事件类型
     * @param delayTime delayTime
     * @param actionResult actionResult
     */
    public static void notifyPromotionEvent(String url, int eventType, int delayTime, int actionResult) {
        // Records the event on the CacheManager singleton, keyed by URL; the PromotionEventTask
        // submitted in initPromotionWebView calls this.
        CacheManager.getInstance().updateEntry(url, eventType, delayTime, actionResult);
    }

    @Override
    public IOpenGameClient getOpenGameClient() {
        // Every call returns the same shared OpenGameImpl instance.
        return OpenGameImpl.INSTANCE;
    }

    @Override
    public IImReserveClient getReserveClient() {
        return ReserveClientImpl.getInstance();
    }

    @Override
    public void initGameComponentLite(LiteInitParams params) {
        if (params == null) {
            Log.w("ImPromotionClientImpl", "initGameComponentLite: params is null");
            return;
        }

        Context context = params.getContext();
        if (context == null) {
            Log.w("ImPromotionClientImpl", "initGameComponentLite: context is null");
            return;
        }
        // The context holder is set before the logger is configured. The log directory comes from
        // the same context, and the debug flag switches logging on or off.
        ApplicationContextHolder.init(context);
        GepLogger.initLoggerWithTag(StorageUtil.getLogDirectory(context), params.getTagPrefix());
        GepLogger.setLogEnabled(params.isDebug());
    }

    @Override
    public void initHiAnalytics(LiteInitParams params) {
        if (params == null) {
            Log.w("ImPromotionClientImpl", "init HASDK failed, params is null");
            return;
        }
        Context context = params.getContext();
        if (context == null) {
            Log.w("ImPromotionClientImpl", "init HASDK failed, context is null");
            return;
        }
        // The host package name is stored even when the HA URL check below fails and analytics
        // setup is skipped.
        StatisticsReporter.setHostPkgName(context.getPackageName());
        if (!TextUtils.isEmpty(params.getHAUrl())) {
            HiAnalyticsHelper.init(params);
        } else {
            Log.w("ImPromotionClientImpl", "init HASDK failed, HA url is null.");
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initPromotionWebView(WebView webView, Map<String, String> promotionMap) {
        if (webView == null || promotionMap == null) {
            Log.w("ImPromotionClientImpl", "initPromotionWebView: webView is null or promotionMap is null");
            return;
        }

        WebSettings setting = webView.getSettings();
        // JavaScript must be enabled for the page to reach the HiSpaceObject bridge added below.
        // The bridge carries the promotion map and the WebView's context.
        setting.setJavaScriptEnabled(true);
        HiSpaceObject hiSpaceObject = new HiSpaceObject(promotionMap);
        hiSpaceObject.setContext(webView.getContext());
        webView.addJavascriptInterface(hiSpaceObject, "HiSpaceObject");

        // Each call submits both tasks again; the lambda forwards every promotion event to
        // notifyPromotionEvent.
        TaskManager.getInstance().submitTask(new PromotionEventTask((url, eventType, delay, checkDeepLinkMode)
            -> notifyPromotionEvent(url, eventType, delay, checkDeepLinkMode)));
        TaskManager.getInstance().submitTask(new RegisterTask(RegisterTask.Type.REGISTER));
        Activity act = WebViewUtils.getActivity(webView);
        // Activity.registerActivityLifecycleCallbacks exists only from API 29 (Q). The callbacks
        // are also registered only when the WebView resolves to an Activity.
        if (act != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            act.registerActivityLifecycleCallbacks(new PromotionLifecycleCallbacks());
        }
    }

    @Override
    public void setMediaParam(String params) {
        // Stores the raw string on the MediaParamHolder singleton without parsing it.
        MediaParamHolder.getInstance().setMediaParam(params);
    }
}
