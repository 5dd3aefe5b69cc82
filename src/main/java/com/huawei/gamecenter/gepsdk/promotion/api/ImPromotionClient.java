/*
 * Process-wide singleton that wraps an IGameComponentLite found through ComponentRepository. init
 * looks up the component, starts the GRS URL fetch, and sets initResult once the component is
 * initialized. The open-game client, reserve client and WebView calls return null or do nothing
 * until initResult is true. initHiAnalytics and setMediaParam only need the component to exist.
 * initHiAnalytics is called back by GrsUrlManager once the URLs arrive.
 */
package com.huawei.gamecenter.gepsdk.promotion.api;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.IGameComponentLite;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.LiteInitParams;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.opengame.IOpenGameClient;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImReserveClient;
import com.huawei.gamecenter.gepsdk.promotion.GrsUrlManager;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.Map;

/**
 * ImPromotionClient
 *
 */
public class ImPromotionClient {

    private static final String TAG = "PromotionClient";

    private static final String SERVICE_TAG = "gep_sdk_collect";

    private static final int INIT_FAILED = 1;

    /**
     * Set by init, and replaced on each call; null until init runs or if the repository lookup
     * gives nothing.
     */
    private IGameComponentLite gameComponentLite;

    /**
     * 初始化SDK的结果,需要先调用init后才可以调用其它接口
     */
    private boolean initResult = false;

    /**
     * Private, so the only instance is the one held by SingleInstance.
     */
    private ImPromotionClient() {
    }

    /**
     * getInstance
     *
     * @return promotionClient
     */
    public static ImPromotionClient getInstance() {
        return SingleInstance.INSTANCE;
    }

    /**
     * getOpenGameClient
     *
     * @return openGameClient
     */
    public IOpenGameClient getOpenGameClient() {
        // The init check comes before the null check, so calling before init logs "need init
        // first" and never reaches the component.
        if (initResult) {
            if (gameComponentLite != null) {
                return gameComponentLite.getOpenGameClient();
            }
            Log.e(TAG, "getOpenGameClient error, gameComponentLite is null");
            return null;
        }
        Log.e(TAG, "getOpenGameClient error, need init first");
        return null;
    }

    /**
     * getReserveClient
     *
     * @return reserveClient
     */
    public IImReserveClient getReserveClient() {
        if (initResult) {
            if (gameComponentLite != null) {
                return gameComponentLite.getReserveClient();
            }
            Log.e(TAG, "getReserveClient error, gameComponentLite is null");
            return null;
        }
        Log.e(TAG, "getReserveClient error, need init first");
        return null;
    }

    /**
     * init
     *
     * @param context    context
     * @param initConfig init config
     * @param callback   callback
     */
    public void init(Context context, ImInitConfig initConfig, IInitCallback callback) {
        // The lookup runs before the GRS fetch, so the asynchronous callback finds
        // gameComponentLite already set when it reaches initHiAnalytics.
        gameComponentLite = ComponentRepository.getRepository().lookup("GameComponentLite")
                .create(IGameComponentLite.class);

        // The fetch starts even when the lookup failed; its callback then only logs, because
        // initHiAnalytics checks for null.
        GrsUrlManager grsUrlCtl = new GrsUrlManager(context);
        grsUrlCtl.fetchGrsUrls(context);

        // The app id is the package name and debug is off; context must be non-null here, because
        // getPackageName is called on it.
        LiteInitParams params = LiteInitParams.builder().setContext(context).setAppId(context.getPackageName())
                .setDebug(false).build();
        // A failed lookup reports INIT_FAILED through the callback and leaves initResult
        // unchanged.
        if (gameComponentLite == null) {
            Log.e(TAG, "getReserveClient error, gameComponentLite is null");
            if (callback != null) {
                callback.onFail(INIT_FAILED, "can not get client");
            }
            return;
        }
        gameComponentLite.initGameComponentLite(params);
        // initResult is only set after initGameComponentLite returns, so an exception thrown there
        // leaves the client uninitialized.
        initResult = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * initHiAnalytics
     *
     * @param context context
     * @param haUrl   HA url
     */
    public void initHiAnalytics(Context context, String haUrl) {
        // These params carry only context, HA URL and the service tag; this method does not check
        // initResult.
        LiteInitParams params = LiteInitParams.builder().setContext(context).setHAUrl(haUrl)
                .setServiceTag(SERVICE_TAG).build();

        if (gameComponentLite == null) {
            Log.e(TAG, "init HASDK failed, gameComponentLite is null");
            return;
        }
        gameComponentLite.initHiAnalytics(params);
    }

    /**
     * initPromotionWebView
     *
     * @param webView   webView
     * @param initParam init params
     */
    public void initPromotionWebView(WebView webView, Map<String, String> initParam) {
        // The same two checks as the getters: init must have succeeded and the component must
        // exist, otherwise only an error is logged.
        if (initResult) {
            if (gameComponentLite != null) {
                gameComponentLite.initPromotionWebView(webView, initParam);
            } else {
                Log.e(TAG, "getOpenGameClient error, gameComponentLite is null");
            }
        } else {
            Log.e(TAG, "getOpenGameClient error, need init first");
        }
    }

    /**
     * setMediaParam
     *
     * @param mediaParam media param
     */
    public void setMediaParam(String mediaParam) {
        // Only the component has to exist, so this works after a failed-init lookup as long as the
        // lookup returned a component.
        if (gameComponentLite == null) {
            Log.e(TAG, "set mediaParam failed, gameComponentLite is null");
            return;
        }
        gameComponentLite.setMediaParam(mediaParam);
    }

    /**
     * Holder class: INSTANCE is created when this class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class SingleInstance {
        private static ImPromotionClient INSTANCE = new ImPromotionClient();

        private SingleInstance() {
        }
    }
}
