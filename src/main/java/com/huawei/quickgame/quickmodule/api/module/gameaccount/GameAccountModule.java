/*
 * Exposes game account operations to script callers. Each exposed method lazily gets a
 * ClientGameManager bound to the current SDK instance and forwards the raw param string to its
 * account service or float-window call. It then turns the numeric result code into a success or
 * fail Result on the JSCallback. When the network is unavailable, loginWithReal never reaches the
 * manager: for apps in the offline-play whitelist it answers from player info stored locally. Each
 * successful online login writes player info to that store under the converted app id, so a later
 * offline login can find it.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.qgbase.util.AppIdConvertUtils;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.PlayerInfoDbManager;
import com.huawei.quickgame.quickmodule.api.whitelist.NetworkLessWhiteListManager;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;
import com.taobao.weex.WXSDKInstance;

import java.util.List;

/**
 * game account module
 */
public class GameAccountModule extends QAModule {
    private static final String TAG = "GameAccountModule";
    /**
     * Set in the constructor when an SDK instance with a context is already attached, otherwise on
     * first use through getGameAccountManager; it stays null for as long as no SDK instance is
     * present.
     */
    private ClientGameManager mGameManager = null;

    public GameAccountModule() {
        WXSDKInstance instance = mQASDKInstance;
        if (instance != null && instance.getContext() != null) {
            this.mGameManager = new ClientGameManager(mQASDKInstance.getContext(), mQASDKInstance);
        }
    }

    /**
     * Returns true only when the whitelist from NetworkLessWhiteListManager is non-empty and
     * contains appId exactly; an empty list rejects every id, including a null one.
     */
    private boolean checkAppIdWhitelist(Context context, String appId) {
        List<String> appIdWhiteList = NetworkLessWhiteListManager.INSTANCE.getAppIdWhiteList(context);
        if (CollectionUtils.isEmpty(appIdWhiteList)) {
            return false;
        }
        return appIdWhiteList.contains(appId);
    }

    /**
     * Reads the "appid" field from the JSON param; returns null when param is not valid JSON or
     * parses to no object, so callers must accept a null id.
     */
    private String getAppIdFromParam(String param) {
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            if (jsonObject == null) {
                return null;
            }
            return jsonObject.getString("appid");
        } catch (JSONException ex) {
            return null;
        }
    }

    /**
     * Builds the manager once and reuses it afterwards; returns null while no SDK instance is
     * attached, and every caller turns that into the "INIT GAME ACCOUNT MANAGER FAIL" result with
     * code -1.
     */
    private ClientGameManager getGameAccountManager() {
        if (mGameManager == null && mQASDKInstance != null) {
            mGameManager = new ClientGameManager(mQASDKInstance.getContext(), mQASDKInstance);
        }
        return mGameManager;
    }

    /**
     * Offline login path. The app id is checked against the whitelist both as given and after
     * toHiSpaceAppId conversion, so either form may be listed; if neither matches, the callback
     * fails with code 7002 and the report records status 1. Otherwise stored player info is looked
     * up under the league form of the id, which is the key loginWithReal saves under.
     */
    private void handleNoNetwork(String param, final JSCallback callback, final Context context) {
        FastLogUtils.wF(TAG, "loginWithReal: network is not available.");
        String appId = getAppIdFromParam(param);
        FastLogUtils.wF(TAG, "loginWithReal, appId: " + appId);
        if (!checkAppIdWhitelist(context, appId) && !checkAppIdWhitelist(context, AppIdConvertUtils.toHiSpaceAppId(appId))) {
            FastLogUtils.eF(TAG, appId + " is not in offline-play whitelist!");
            callback.invoke(Result.builder().fail("Network error", 7002));
            GameBiReportUtil.reportOfflineGameLogin(context, 1, "not in allowlist");
            return;
        }
        // 断网下通过本地存储的用户信息走离线登录流程
        PlayerInfoDbManager.getPlayerInfo(context, AppIdConvertUtils.toLeagueAppId(appId),
            new PlayerInfoDbManager.PlayerInfoDBCallback() {
                // A failed lookup still answers with success and an empty JSON object, while the
                // report records status 2; the game sees a login with no player fields instead of
                // an error.
                @Override
                public void onFail(Object object, int errCode) {
                    FastLogUtils.eF(TAG, "getPlayerInfo onFail when handleNoNetwork");
                    callback.invoke(Result.builder().success(new JSONObject()));
                    GameBiReportUtil.reportOfflineGameLogin(context, 2, "get player info failed");
                }

                // The stored object is passed through unchanged as the success payload, and report
                // status 0 marks a completed offline login.
                @Override
                public void onSuccess(Object object) {
                    FastLogUtils.iF(TAG, "getPlayerInfo onSuccess when handleNoNetwork");
                    callback.invoke(Result.builder().success(object));
                    GameBiReportUtil.reportOfflineGameLogin(context, 0, "success");
                }
            });
    }

    /**
     * Returns {"playerId": id} when retCode is 0, otherwise fails with the service's retCode as
     * the error code; param is not read.
     */
    @JSMethod(uiThread = false)
    public void getCachePlayerId(String param, final JSCallback callback) {
        BaseGameManager manager = getGameAccountManager();
        if (manager != null) {
            AccountCallBack.GetCachePlayerIdCallBack callBack = new AccountCallBack.GetCachePlayerIdCallBack() {
                @Override
                public void onResult(int retCode, String playerId) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("getCachePlayerId Callback ");
                    builder.append(playerId);
                    JSONObject result = new JSONObject();
                    // The callback check comes after the result object is created, so when no
                    // callback was given the service result is simply dropped.
                    if (callback == null) {
                        return;
                    }
                    if (retCode == 0) {
                        result.put("playerId", playerId);
                        callback.invoke(Result.builder().success(result));
                    } else {
                        result.put("playerId", "");
                        callback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                    }
                }
            };

            // The answer arrives only through callBack, so the method itself returns before the
            // player id is known.
            manager.getAccountService().getCachePlayerId(callBack);

        } else {
            callback.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));

        }
    }

    /**
     * get player extra information
     *
     * @param param request parameter
     * @param callback return player extra info in JSONObject format
     */
    @JSMethod(uiThread = false)
    public void getPlayerExtraInfo(String param, final JSCallback callback) {
        BaseGameManager manager = getGameAccountManager();
        if (manager != null) {
            AccountCallBack.GetPlayerExtraInfoCallBack getPlayerExtraInfoCallBack =
                new AccountCallBack.GetPlayerExtraInfoCallBack() {
                    @Override
                    public void onResult(int retCode, PlayerExtraInfo info) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("getPlayerExtraInfo Callback ");
                        builder.append(info);
                        // Player fields are filled only when retCode is 0 and info is non-null,
                        // and the same pair of conditions picks success below; a retCode of 0 with
                        // null info therefore fails with error code 0.
                        JSONObject result = new JSONObject(5);
                        if (retCode == 0 && info != null) {
                            result.put("isAdult", info.getIsAdult());
                            result.put("playerId", info.getPlayerId());
                            result.put("playerDuration", info.getPlayerDuration());
                            result.put("isRealName", info.getIsRealName());
                        }
                        if (callback == null) {
                            return;
                        }
                        if (retCode == 0 && info != null) {
                            callback.invoke(Result.builder().success(result));
                        }
                        else {
                            callback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                        }
                    }
                };

            // param is forwarded unchanged to the account service, which decides what it must
            // contain.
            manager.getAccountService().getPlayerExtraInfo(param, getPlayerExtraInfoCallBack);
        }
        else {
            callback.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * api for hide float window
     *
     * @param param Parameter for hide floating window
     * @param callback return result of hide floating window
     */
    @JSMethod(uiThread = true)
    public void hideFloatWindow(String param, final JSCallback callback) {
        BaseGameManager manager = getGameAccountManager();
        if (manager != null) {
            // retCode 0 gives an empty success; any other code fails, with the service's data
            // string as the message.
            manager.hideFloatWindow(param, new AccountCallBack.FloatWindowCallBack() {
                @Override
                public void onResult(int retCode, String data) {
                    if (callback == null) {
                        return;
                    }
                    if (retCode == 0) {
                        callback.invoke(Result.builder().success());
                    }
                    else {
                        callback.invoke(Result.builder().fail(data, retCode));
                    }
                }
            });
        }
        else {
            callback.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * api for login in game
     *
     * @param param Parameter for login
     * @param callback return result of login
     */
    @JSMethod(uiThread = true)
    public void login(String param, final JSCallback callback) {
        // Alias for loginWithReal, so the network and whitelist handling there applies to both
        // entry points.
        loginWithReal(param, callback);
    }

    /**
     * api for login in game (real name)
     *
     * @param param parameter which contain appId
     * @param callback return player info in JSONObject.
     */
    @JSMethod(uiThread = true)
    public void loginWithReal(String param, final JSCallback callback) {
        FastLogUtils.wF(TAG, "loginWithReal, param: " + param);
        Context context = mQASDKInstance.getContext();
        // The network check comes before the manager lookup, so an offline login never builds a
        // manager and never calls the account service.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // 断网时走离线登录，仅白名单内的游戏可用
            handleNoNetwork(param, callback, context);
            return;
        }

        BaseGameManager manager = getGameAccountManager();
        if (manager != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("h5 game login: use hms 4.0,app :");
            builder.append(mQASDKInstance.getPackageName());

            // Success is decided by playerInfo alone: null fails with data and retCode as given,
            // and any non-null player info succeeds whatever retCode is.
            AccountCallBack.LoginCallBack loginCallBack = new AccountCallBack.LoginCallBack() {
                @Override
                public void onResult(int retCode, String data, JSONObject playerInfo) {
                    if (callback == null) {
                        return;
                    }
                    if (playerInfo == null) {
                        callback.invoke(Result.builder().fail(data, retCode));
                    }
                    else {
                        // The appid is read again from the original param and converted to the
                        // league form, so the saved entry matches the key handleNoNetwork reads;
                        // the player info is stored as a JSON string before the callback is
                        // answered.
                        String cpAppId = getAppIdFromParam(param);
                        String leagueAppId = AppIdConvertUtils.toLeagueAppId(cpAppId);
                        PlayerInfoDbManager.savePlayerInfo(context, leagueAppId, playerInfo.toJSONString());
                        callback.invoke(Result.builder().success(playerInfo));
                    }
                }
            };

            manager.getAccountService().loginWithReal(param, loginCallBack);
        }
        else {
            callback.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * save player game information
     *
     * @param param player game information
     * @param callback whether save player game information successfully
     */
    @JSMethod(uiThread = true)
    public void savePlayerInfo(String param, JSCallback callback) {
        // Delegates to savePlayerInfoWithReal, which itself is declared to run off the UI thread.
        savePlayerInfoWithReal(param, callback);
    }

    /**
     * save player game information
     *
     * @param param player game information
     * @param callback whether save player game information successfully
     */
    @JSMethod(uiThread = false)
    public void savePlayerInfoWithReal(String param, final JSCallback callback) {
        BaseGameManager manager = getGameAccountManager();
        if (manager != null) {
            AccountCallBack.SavePlayerInfoWithRealCallBack savePlayerInfoCallBack
                = new AccountCallBack.SavePlayerInfoWithRealCallBack() {
                @Override
                public void onResult(int retCode) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("getPlayerExtraInfo Callback retCode:");
                    builder.append(retCode);
                    // On retCode 0 the success payload is {"code": 0}; any other code fails with
                    // that retCode and the payload is not sent.
                    JSONObject result = new JSONObject();
                    result.put("code", retCode);
                    if (callback == null) {
                        return;
                    }
                    if (retCode == 0) {
                        callback.invoke(Result.builder().success(result));
                    }
                    else {
                        callback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                    }
                }
            };
            manager.getAccountService().savePlayerInfoWithReal(param, savePlayerInfoCallBack);
        } else {
            callback.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * api for showing float window
     *
     * @param param Parameter for showing floating window
     * @param callback return result of showing floating window
     */
    @JSMethod(uiThread = true)
    public void showFloatWindow(String param, final JSCallback callback) {
        BaseGameManager manager = getGameAccountManager();
        if (manager != null) {
            manager.showFloatWindow(param, new AccountCallBack.FloatWindowCallBack() {
                @Override
                public void onResult(int retCode, String data) {
                    if (callback == null) {
                        return;
                    }
                    if (retCode == 0) {
                        callback.invoke(Result.builder().success());
                    }
                    else {
                        callback.invoke(Result.builder().fail(data, retCode));
                    }
                }
            });
        }
        else {
            callback.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * submit player event.
     *
     * @param param player event data
     * @param callback return transactionId
     */
    @JSMethod(uiThread = false)
    public void submitPlayerEvent(String param, final JSCallback callback) {
        BaseGameManager manager = getGameAccountManager();
        if (manager != null) {
            AccountCallBack.SubmitPlayerEventCallBack submitPlayerEventCallBack =
                new AccountCallBack.SubmitPlayerEventCallBack() {
                    @Override
                    public void onResult(int retCode, String transactionId) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("submitPlayerEvent Callback transactionId:");
                        builder.append(transactionId);
                        // A null transactionId becomes an empty string in the payload, which is
                        // sent only when retCode is 0; other codes fail with the retCode.
                        JSONObject result = new JSONObject();
                        if (transactionId != null) {
                            result.put("transactionId", transactionId);
                        } else {
                            result.put("transactionId", "");
                        }
                        if (callback == null) {
                            return;
                        }
                        if (retCode == 0) {
                            callback.invoke(Result.builder().success(result));
                        } else {
                            callback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                        }
                    }
                };
            manager.getAccountService().submitPlayerEvent(param, submitPlayerEventCallBack);
        } else {
            callback.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }
}
