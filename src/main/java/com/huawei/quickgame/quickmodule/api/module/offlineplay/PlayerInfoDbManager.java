/*
 * Caches a player-info JSON string per appId, encrypted in PlayerInfoRepository, and reads it back
 * as a fastjson JSONObject. Both operations run on the DB executor. Reads report through a
 * callback, with 7011 for an empty appId and 7001 for a missing or unreadable record. Saves
 * silently drop an empty appId or null text.
 */
package com.huawei.quickgame.quickmodule.api.module.offlineplay;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.qgbase.security.SecurityEncrypt;
import com.huawei.quickgame.quickmodule.api.module.executor.QuickModuleExecutor;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.PlayerInfoRepository;

/**
 * 保存账号角色信息到数据库
 */
public class PlayerInfoDbManager {
    private static final String TAG = "PlayerInfoDbManager";

    private static final PlayerInfoRepository REPOSITORY = new PlayerInfoRepository();

    /**
     * Validation runs inside the task, so even an empty-appId failure arrives asynchronously.
     * JSONException is caught before the general Exception so that parse failures get their own
     * message.
     */
    public static void getPlayerInfo(Context context, String appId,
            PlayerInfoDBCallback playerInfoDBCallback) {
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            if (TextUtils.isEmpty(appId)) {
                FastLogUtils.wF(TAG, "getPlayerInfo: appId is blank");
                playerInfoDBCallback.onFail("appId is empty", 7011);
                return;
            }
            String encryptPlayerInfo = REPOSITORY.queryPlayerInfoEntity(context, appId);
            // Only null counts as missing here; an empty string goes on to decryption and parsing.
            if (encryptPlayerInfo == null) {
                FastLogUtils.wF(TAG, "getPlayerInfo: null");
                playerInfoDBCallback.onFail("playerInfo not exist", 7001);
                return;
            }
            try {
                JSONObject playerInfo = JSON.parseObject(SecurityEncrypt.getInstance()
                        .decryptByIv(context, encryptPlayerInfo));
                FastLogUtils.iF(TAG, "getPlayerInfo: success");
                playerInfoDBCallback.onSuccess(playerInfo);
            } catch (JSONException e) {
                FastLogUtils.wF(TAG, "getPlayerInfo: parse to JSONObject failed");
                playerInfoDBCallback.onFail("playerInfo invalid", 7001);
            } catch (Exception e) {
                FastLogUtils.wF(TAG, "getPlayerInfo catch exception");
                playerInfoDBCallback.onFail("internal error", 7001);
            }
        });
    }

    /**
     * Stores the text without checking that it is JSON, so malformed input only surfaces on a
     * later read as 7001.
     */
    public static void savePlayerInfo(Context context, String appId, String playerInfoJson) {
        QuickModuleExecutor.getDBExecutors().execute(() -> {
            if (TextUtils.isEmpty(appId)) {
                FastLogUtils.wF(TAG, "savePlayerInfo: appId is blank");
                return;
            }
            if (playerInfoJson == null) {
                FastLogUtils.wF(TAG, "savePlayerInfo: playerInfo is null");
                return;
            }
            String encryptPlayerInfo = SecurityEncrypt.getInstance()
                    .encryptByIv(context, playerInfoJson);
            REPOSITORY.insertOrUpdatePlayerInfoEntity(context, appId, encryptPlayerInfo);
            FastLogUtils.iF(TAG, "finish savePlayerInfo of " + appId);
        });
    }

    /**
     * errorMsg is passed as a String message; errorCode is 7011 or 7001.
     */
    public interface PlayerInfoDBCallback {
        void onSuccess(Object playerInfo);

        void onFail(Object errorMsg, int errorCode);
    }
}
