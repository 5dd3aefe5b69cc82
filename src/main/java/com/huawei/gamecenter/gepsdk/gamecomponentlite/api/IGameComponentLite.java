/*
 * Declares the two clients the component hands out, one for opening games and one for reserving
 * apps, and its setup calls. Two of those take the same LiteInitParams, one takes a WebView with
 * its promotion map, and one takes a raw string.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite.api;

import android.webkit.WebView;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.opengame.IOpenGameClient;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.reserve.IImReserveClient;

import java.util.Map;

/**
 * The game component's API, looked up by ImPromotionClient in the module repository.
 */
public interface IGameComponentLite {
    IOpenGameClient getOpenGameClient();

    IImReserveClient getReserveClient();

    void initGameComponentLite(LiteInitParams params);

    void initHiAnalytics(LiteInitParams params);

    void initPromotionWebView(WebView webView, Map<String, String> promotionMap);

    void setMediaParam(String params);
}
