package com.huawei.quickgame.quickmodule.api.module.gameaccount;

/**
 * 游戏模块account service
 */
public interface AccountService {

    /**
     * 获取游戏账号信息接口，结果通过callBack返回
     *
     * @param packageName 应用的包名
     * @param callBack    获取游戏账号信息的回调
     */
    void loginWithReal(String packageName, AccountCallBack.LoginCallBack callBack);

    /**
     * 提交游戏玩家相关账户信息，如实名制信息等
     *
     * @param packageName 应用的包名
     * @param callBack    提交结果的回调
     */
    void savePlayerInfoWithReal(String packageName, AccountCallBack.SavePlayerInfoWithRealCallBack callBack);

    /**
     * 获取缓存的游戏玩家 ID。
     *
     * @param callBack 获取游戏玩家 ID的回调
     */
    void getCachePlayerId(AccountCallBack.GetCachePlayerIdCallBack callBack);

    /**
     * 获取当前游戏玩家额外信息。
     *
     * @param packageName 应用的包名
     * @param callBack    获取当前游戏玩家额外信息的回调
     */
    void getPlayerExtraInfo(String packageName, AccountCallBack.GetPlayerExtraInfoCallBack callBack);

    /**
     * 提交玩家事件
     *
     * @param packageName 应用的包名
     * @param callBack    提交玩家事件的回调
     */
    void submitPlayerEvent(String packageName, AccountCallBack.SubmitPlayerEventCallBack callBack);
}
