/*
 * Exposes @JavascriptInterface methods that script in a WebView can call, each forwarding its
 * argument to the GameCallback given at construction. WebView runs these methods on its own
 * background thread rather than the UI thread, so GameCallback implementations must switch threads
 * before touching views.
 */
package com.huawei.fastapp.api.component.game.jsobject.bridge;

import android.webkit.JavascriptInterface;

/**
 * 小游戏 js 交互接口
 */
public class GameJsBridge {
    private static final String JS_OBJECT_NAME = "H5GameJsObject";
    /**
     * Set only in the constructor; a null callback makes every bridge method throw
     * NullPointerException.
     */
    private GameCallback callback = null;

    public GameJsBridge(GameCallback callback) {
        this.callback = callback;
    }

    /**
     * The script's argument is passed on as the callback id for login.
     */
    @JavascriptInterface
    public void gameLogin(String data) {
        callback.login(data);
    }

    @JavascriptInterface
    public void gameLoginWithReal(String data) {
        callback.loginWithReal(data);
    }

    /**
     * Takes no argument and passes none on.
     */
    @JavascriptInterface
    public void getCachePlayerId() {
        callback.getCachedPlayerId();
    }

    /**
     * 获取玩家额外信息
     */
    @JavascriptInterface
    public void getPlayerExtraInfo(String data) {
        callback.getPlayerExtraInfo(data);
    }

    /**
     * 获取玩家额外信息
     */
    @JavascriptInterface
    public void getPlayerExtraInfo() {
        // Script calls made without an argument forward an empty string as the callback id.
        callback.getPlayerExtraInfo("");
    }

    /**
     * 上报玩家事件
     */
    @JavascriptInterface
    public void submitPlayerEvent(String data) {
        callback.submitPlayerEvent(data);
    }

    /**
     * 带实名信息的保存玩家信息
     */
    @JavascriptInterface
    public void savePlayerInfoWithReal(String data) {
        callback.savePlayerInfoWithReal(data);
    }

    @JavascriptInterface
    public void savePlayerInfoWithReal() {
        // Unlike the no-argument getPlayerExtraInfo, this overload forwards null rather than an
        // empty string.
        callback.savePlayerInfoWithReal(null);
    }

    @JavascriptInterface
    public void pay(String data) {
        callback.pay(data);
    }

    @JavascriptInterface
    public void getProductDetails(String data) {
        callback.getProductDetails(data);
    }

    @JavascriptInterface
    public void productPay(String data) {
        callback.productPay(data);
    }

    @JavascriptInterface
    public void getPurchaseInfo(String data) {
        callback.getPurchaseInfo(data);
    }

    @JavascriptInterface
    public void getOrderDetail(String data) {
        callback.getOrderDetail(data);
    }

    @JavascriptInterface
    public void savePlayerInfo(String data) {
        callback.savePlayerInfo(data);
    }

    /**
     * js 浮窗控制接口
     */
    @JavascriptInterface
    public void showFloatWindow(String data) {
        callback.showFloatWindow(data);
    }

    @JavascriptInterface
    public void hideFloatWindow(String data) {
        callback.hideFloatWindow(data);
    }
}
