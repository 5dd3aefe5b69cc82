/*
 * Host-side handlers that GameJsBridge calls, one per JavaScript game method. Most receive the
 * script's string unchanged, either a callback id or a data payload.
 */
package com.huawei.fastapp.api.component.game.jsobject.bridge;

/**
 * js 回调接口
 */
public interface GameCallback {
    /**
     * 登录
     */
    void login(String callbackId);

    /**
     * 带实名信息的登录方式
     */
    void loginWithReal(String callbackId);

    /**
     * 获取玩家缓存playerId的方法
     */
    void getCachedPlayerId();

    /**
     * 获取玩家额外信息
     */
    void getPlayerExtraInfo(String callbackId);

    /**
     * 上报玩家事件
     */
    void submitPlayerEvent(String data);

    /**
     * 带实名信息的保存玩家信息
     */
    void savePlayerInfoWithReal(String data);

    /**
     * 支付
     */
    void pay(String data);


    /**
     * 查询商品信息
     */
    void getProductDetails(String callbackId);

    /**
     * 商品支付
     */
    void productPay(String data);

    /**
     * 查询购买信息
     */
    void getPurchaseInfo(String callbackId);

    /**
     * 查询订单详情
     */
    void getOrderDetail(String data);

    /**
     * 保存玩家信息
     */
    void savePlayerInfo(String data);

    /**
     * js 浮窗控制接口
     */
    void showFloatWindow(String data);

    /**
     * Receives the string from GameJsBridge.hideFloatWindow unchanged, like showFloatWindow.
     */
    void hideFloatWindow(String data);
}
