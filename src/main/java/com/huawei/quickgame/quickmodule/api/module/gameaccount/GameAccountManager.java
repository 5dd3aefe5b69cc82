/*
 * Implements the account service for a hosted quick game: loginWithReal checks the JSON request,
 * takes the certificate and package name from a FastSDKInstance, binds a PlayersClient to the
 * game's app id, then reuses a finished pre-login, waits for a running one, or starts auth through
 * AuthManager. A successful auth initializes the JosApps client with attribution caller info and
 * an anti-addiction exit hook. startGameLogin then picks login options, and gameLoginWithOptions
 * uses the device account state to decide whether GameLoginTask runs. The shared fields
 * mPlayersClient and mLoginResult must be filled by that flow before the player methods can do
 * more than return an error code.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AuthCallbacks;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.GameLoginTask;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.game.processor.antiaddiction.api.LoginParams;
import com.huawei.game.processor.antiaddiction.api.LoginResult;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.qgbase.util.AppIdConvertUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.AuthAccountDbManager;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.PlayerInfoDbManager;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.AccountLoginChecker;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.AuthManager;
import com.huawei.quickgame.quickmodule.utils.LoginUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;

/*
 * 安全联运接入
 * */

@SuppressWarnings({"PMD", "CPD-START"})
public class GameAccountManager implements AccountService {
    private static final String TAG = "GameAccountManager";

    // Value of the request's forceLogin field that lets login go ahead when no account is signed
    // in or silent sign-in fails; loginWithReal rejects any value other than 0 or this one.
    private static final int FORCE_LOGIN = 1;

    private static final int HMS_VERSION_CODE_1 = 50008300;

    // Cast to Activity by gameLoginWithOptions and setPlayersClient; startGameLogin checks that it
    // is an Activity before the login path reaches those casts.
    private final Context mContext;

    // Engine instance that supplies the context and, when it is a FastSDKInstance, the package
    // info with the certificate and package name.
    private final QASDKInstance mQASDKInstance;

    // Stays null until setPlayersClient runs with an Activity context; while it is null,
    // getCachePlayerId and getPlayerExtraInfo answer -1, savePlayerInfoWithReal answers 7005 and
    // submitPlayerEvent answers -1.
    private PlayersClient mPlayersClient = null;

    // Package name copied from the package info in loginWithReal, used as the key for attribution
    // info and processed login options.
    private String mSubPackageName;

    // Filled from a successful pre-login or from any GameLoginTask result; savePlayerInfoWithReal
    // and submitPlayerEvent read the player id from it and refuse to run while it is null.
    private LoginResult mLoginResult;

    // Holds 0 or FORCE_LOGIN after loginWithReal validates the request; read later by the
    // asynchronous sign-in callbacks.
    private int mForceLogin;

    // At most one listener of this instance is registered with PreLoginManager at a time;
    // setPreLoginListener unregisters the previous one before it adds a new one.
    private PreLoginManager.PreLoginListener mPreLoginListener = null;

    public GameAccountManager(QASDKInstance quickAppEngine, Context context) {
        this.mQASDKInstance = quickAppEngine;
        this.mContext = context;
    }

    // Chooses among three paths: defer until a running pre-login ends, reuse a pre-login that
    // already succeeded, or run the full auth and login chain.
    private void authAndLogin(final AccountCallBack.LoginCallBack loginCallBack,
        String loginGameAppId, String certificate) {
        // A pre-login is still running, so the decision is left to a listener that runs once it
        // ends.
        if (PreLoginManager.getInstance().isPreLogining()) {
            FastLogUtils.iF(TAG, "authAndLogin isPrelogining.");
            setPreLoginListener(loginCallBack, loginGameAppId, certificate);
            return;
        }

        JSONObject retData = PreLoginManager.getInstance().getPlayerUserData();
        // A pre-login counts as successful only when its code is 0 and it produced player data. In
        // that case the stored LoginResult and data are returned at once, without a second auth.
        if (PreLoginManager.getInstance().getCode() == 0 && retData != null) {
            FastLogUtils.iF(TAG, "authAndLogin is already prelogin success. ");
            mLoginResult = PreLoginManager.getInstance().getLoginResult();
            loginCallBack.onResult(0, "Login SUCCESS", retData);
            showNotice(loginGameAppId);
        } else {
            FastLogUtils.iF(TAG, "authAndLogin auth");
            // Flags the login in PreLoginManager before auth starts, and only on this path; the
            // reuse path above does not set it.
            PreLoginManager.getInstance().setIsAlreadyLogin(true);
            configGameAuth(new LoginParam().setAppId(loginGameAppId).setCertificate(certificate),
                mQASDKInstance.getContext(), loginCallBack);
        }
    }

    // Asks AuthManager to authorize the app id and certificate with an empty permission list. The
    // callback goes on to onCompletedConfig only for code 0, and any other code ends the login
    // with -1 "AUTH FAIL".
    private void configGameAuth(final LoginParam loginParam, Context context,
        final AccountCallBack.LoginCallBack loginCallBack) {
        AuthManager.IAuthCallback callback = new AuthManager.IAuthCallback() {
            @Override
            public void authRes(int code) {
                // codes -1 to -4 are connection failures and only report the failure below
                if (code != -4 && code != -3 && code != -2 && code != -1) {
                    // Any other non-zero code, for example 5, only builds a message here and then
                    // takes the failure report below.
                    if (code != 0) {
                        new StringBuilder().append("CONFIG_RET_CODE_GW_ERROR").append(code);
                    } else {
                        onCompletedConfig(loginParam, loginCallBack);
                    }
                }
                // Every non-zero code reaches this report, whether it is a connection code from -1
                // to -4 or a gateway code; code 0 gets its answer later from onCompletedConfig.
                if (code != 0) {
                    loginCallBack.onResult(-1, "AUTH FAIL", null);
                }
            }
        };
        ArrayList<String> permissionList = new ArrayList<>();
        AuthManager.getInstance()
            .auth(
                loginParam.getAppId(), loginParam.getCertificate(), permissionList, callback, context);
    }

    // Routes the login by what hasHwIdLogin returns: 1 means an account is signed in, 0 means none
    // is, and any other value means the state could not be read, so a silent sign-in decides.
    private void gameLoginWithOptions(final String loginGameAppId,
        final AccountCallBack.LoginCallBack callback, final JSONObject options) {
        // 判断用户是否登录
        final Context mContext = this.mContext;
        // The cast relies on startGameLogin, the only caller, having checked that mContext is an
        // Activity.
        final Activity activity = (Activity)mContext;
        // For example, a result of 0 with mForceLogin 0 ends with 7013, while the same result with
        // mForceLogin 1 still starts loginQuickGame.
        int big_version = AccountLoginChecker.hasHwIdLogin(mContext.getApplicationContext());
        if (big_version == 1) {
            // 已登陆快游戏, 拉起游戏
            loginQuickGame(loginGameAppId, activity, callback, options);
        } else if (big_version == 0) {
            // 根据强制登录开关默认登录
            if (mForceLogin == FORCE_LOGIN) {
                loginQuickGame(loginGameAppId, activity, callback, options);
            } else {
                callback.onResult(7013, "read hms provider error", null);
            }
        } else {
            // 静默登录快游戏
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .createParams();
            // Silent sign-in only settles whether login may continue; the AuthAccount it returns
            // is not used, and GameLoginTask produces its own.
            Task<AuthAccount> task = AccountAuthManager.getService(mContext, authParams).silentSignIn();
            task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                @Override
                public void onSuccess(AuthAccount authAccount) {
                    loginQuickGame(loginGameAppId, activity, callback, options);
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // 根据强制登录开关默认登录
                    if (mForceLogin == FORCE_LOGIN) {
                        loginQuickGame(loginGameAppId, activity, callback, options);
                    } else {
                        callback.onResult(7013, "read hms provider error", null);
                    }
                }
            });
        }
    }

    // Turns the options JSON into LoginParams and always overrides the sub app id with the game's
    // app id, then runs GameLoginTask and passes its outcome to the callback.
    private void loginQuickGame(final String loginGameAppId, Activity activity,
        final AccountCallBack.LoginCallBack callback, JSONObject options) {
        LoginParams loginParams;
        loginParams = LoginParams.fromJsonString(options.toJSONString());
        loginParams.setSubAppId(loginGameAppId);
        GameLoginTask.create(activity, loginParams).start(new AuthCallbacks.AuthResultCallback() {
            @Override
            public void onResult(int retCode, AuthAccount info, LoginResult loginResult) {
                // Stored before retCode is checked, so a failed attempt also replaces any earlier
                // result.
                mLoginResult = loginResult;
                new StringBuilder().append("game loginQuickGame: end result:").append(retCode);

                if (retCode == 0) {
                    // A successful login is saved in two places: the account, and the player JSON
                    // keyed by the league form of the app id. A null model is stored as null.
                    AuthAccountDbManager.saveAccount(mContext, info);

                    JSONObject loginResultModel = LoginUtils.loginResultToJson(loginResult);
                    PlayerInfoDbManager.savePlayerInfo(mContext,
                        AppIdConvertUtils.toLeagueAppId(loginGameAppId),
                        loginResultModel != null ? loginResultModel.toJSONString() : null);

                    callback.onResult(0, "Login SUCCESS", loginResultModel);
                } else {
                    callback.onResult(retCode, "Login Failed", null);
                }
            }
        });
    }

    // When the engine is a FastSDKInstance, marks its package as having used this service in the
    // shared app context holder; it does nothing for a null or any other instance.
    private void modifyUsedService() {
        QASDKInstance sdkInstance = mQASDKInstance;
        if (sdkInstance == null) {
            return;
        }

        if (sdkInstance instanceof FastSDKInstance) {
            FastAppInfo3 appInfo = ((FastSDKInstance)sdkInstance).getPackageInfo();
            AppContextHolder2.INSTANCE.setServiceUsed(appInfo.getPackageName(), true);
        }
    }

    // Runs after auth succeeds, but only when the engine context is an Activity and the callback
    // is a LoginCallBack; otherwise it returns without calling back. It initializes the JosApps
    // client for the sub app and then hands off to startGameLogin.
    private void onCompletedConfig(final LoginParam loginParam, final AccountCallBack.Callable loginCallBack) {
        // One-element holders filled from attribution info for the package, or set to empty
        // strings when none is recorded, then passed as caller info.
        final String[] gpsInfo = new String[1];
        final String[] thirdId = new String[1];
        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity && loginCallBack instanceof AccountCallBack.LoginCallBack) {
            Activity activity = (Activity) context;
            JosAppsClient client = JosApps.getJosAppsClient(activity, null);
            try {
                AttributionInfo attributionInfo = AttributionInfoManager.getInstance()
                    .getAttributionInfo(mSubPackageName);
                if (attributionInfo != null) {
                    thirdId[0] = attributionInfo.getThirdId();
                    gpsInfo[0] = attributionInfo.getGepInfo();
                    FastLogUtils.iF(TAG, "thirdId:" + thirdId[0] + ", gepInfo:" + gpsInfo[0]);
                } else {
                    thirdId[0] = "";
                    gpsInfo[0] = "";
                }
                // Binding the sub app id may throw ApiException; the catch below turns that into
                // -1 "Game login fail".
                client.setSubAppId(loginParam.getAppId());
                // The anti-addiction callback's onExit closes the game through the platform
                // config, and only when the engine is a FastSDKInstance.
                AppParams appParams = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME,
                    new AntiAddictionCallback() {
                        @Override
                        public void onExit() {
                            FastLogUtils.eF(TAG, "loginWithReal exit.");
                            QASDKInstance sdkInstance = mQASDKInstance;
                            if (sdkInstance instanceof FastSDKInstance) {
                                FastSDKInstance fastSDKInstance = (FastSDKInstance) sdkInstance;
                                fastSDKInstance.getPlatformConfig()
                                    .exitGame((Activity)context, fastSDKInstance.getPackageName());
                            }
                        }
                    });
                appParams.setCallerInfo(new AppParams.CallerInfo(thirdId[0], gpsInfo[0]));
                // Initialization is asynchronous: success continues to startGameLogin with the
                // same app id, and failure reports -1 "Game login fail".
                Task<Void> task = client.init(appParams);

                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        startGameLogin(loginParam.getAppId(), (AccountCallBack.LoginCallBack) loginCallBack);
                    }
                })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            FastLogUtils.eF(TAG,
                                "JosAppsClient init fail message = " + (e != null ? "loginWithReal: call method exception:" + e.getMessage() : "loginWithReal: call method exception."));
                            ((AccountCallBack.LoginCallBack) loginCallBack).onResult(-1, "Game login fail", null);
                        }
                    });
            } catch (ApiException e) {
                new StringBuilder().append("JosAppsClient init fail").append(e.getMessage());
                ((AccountCallBack.LoginCallBack) loginCallBack).onResult(-1, "Game login fail", null);
            }
        }
    }

    // Creates the players client only when the engine context is an Activity, then binds it to the
    // game's app id. A failure to bind is only logged, and the client is kept.
    private void setPlayersClient(String loginGameAppId) {
        if (!(mQASDKInstance.getContext() instanceof Activity)) {
            return;
        }
        mPlayersClient = Games.getPlayersClient((Activity) mContext);
        try {
            mPlayersClient.setSubAppId(loginGameAppId);
        } catch (ApiException e) {
            new StringBuilder().append("setPlayersClient error,e: ").append(e.getMessage());
        }
    }

    // Registers a listener that runs when the running pre-login ends: it reuses a successful
    // result or falls back to configGameAuth. Any listener from an earlier call is removed first.
    private void setPreLoginListener(final AccountCallBack.LoginCallBack loginCallBack,
        final String loginGameAppId, final String certificate) {
        if (mPreLoginListener != null) {
            PreLoginManager.getInstance().unRegisterPreLoginListener(mPreLoginListener);
        }
        mPreLoginListener = (code, data) -> {
            FastLogUtils.iF(TAG, "setPreLoginListener prelogining end, code: " + code);
            JSONObject retData1 = PreLoginManager.getInstance().getPlayerUserData();
            // The same success test as in authAndLogin, checked again because the pre-login has
            // only just finished.
            if (PreLoginManager.getInstance().getCode() == 0 && retData1 != null) {
                mLoginResult = PreLoginManager.getInstance().getLoginResult();
                loginCallBack.onResult(0, "Login SUCCESS", retData1);
                showNotice(loginGameAppId);
            } else {
                configGameAuth(new LoginParam().setAppId(loginGameAppId).setCertificate(certificate),
                    mQASDKInstance.getContext(), loginCallBack);
            }
            // The listener removes itself after handling, so each registration gets at most one
            // result.
            PreLoginManager.getInstance().unRegisterPreLoginListener(mPreLoginListener);
        };
        PreLoginManager.getInstance().registerPreLoginListener(mPreLoginListener);
    }

    // Builds LoginParams from the processed login options, or from the user-info flag and sub
    // package name when there are none, and asks PreLoginManager to show its notice on the current
    // Activity.
    private void showNotice(String loginGameAppId) {
        if (mQASDKInstance == null || !(mQASDKInstance.getContext() instanceof Activity)) {
            FastLogUtils.eF(TAG, " showNotice return, context error.");
            return;
        }

        Activity activity = (Activity) mQASDKInstance.getContext();
        JSON options = GameLoginOptionManager.getInstance().getProcessedLoginOptions(mSubPackageName);
        LoginParams loginParams;
        if (options != null) {
            loginParams = LoginParams.fromJsonString(options.toJSONString());
        } else {
            loginParams = new LoginParams();
            loginParams.setNeedUserInfo(GameLoginOptionManager.getInstance().isNeedUserInfo());
            loginParams.setSubPackageName(mSubPackageName);
        }
        loginParams.setSubAppId(loginGameAppId);

        PreLoginManager.getInstance().showNotice(activity, loginParams);
    }

    // Requires an Activity context and reports 7005 otherwise. It uses the processed login options
    // for the package, or builds defaults with isCloseGameAnti true, the sub package name and the
    // user-info flag.
    private void startGameLogin(final String loginGameAppId, final AccountCallBack.LoginCallBack loginCallBack) {
        new StringBuilder().append("game startGameLogin: begin appId = ").append(loginGameAppId);
        if (mContext instanceof Activity) {
            JSONObject options = GameLoginOptionManager.getInstance().getProcessedLoginOptions(mSubPackageName);
            new StringBuilder().append("startGameLogin:options is null ?").append(options == null);
            if (options == null) {
                options = new JSONObject();
                options.put("isCloseGameAnti", true);
                options.put("subPackageName", mSubPackageName);
                options.put("isNeedUserInfo", GameLoginOptionManager.getInstance().isNeedUserInfo());
            }
            gameLoginWithOptions(loginGameAppId, loginCallBack, options);
        } else {
            loginCallBack.onResult(7005, "context is init fail!", null);
        }
    }

    // Reports -1 with no id until setPlayersClient has created a client. An empty cached id falls
    // back to the player id of the last login result.
    @Override
    public void getCachePlayerId(final AccountCallBack.GetCachePlayerIdCallBack getCachePlayerIdCallBack) {
        if (mPlayersClient == null) {
            getCachePlayerIdCallBack.onResult(-1, null);
        } else {
            mPlayersClient.getCachePlayerId()
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String cachePlayerId) {
                        String result = cachePlayerId;
                        if (TextUtils.isEmpty(result) && mLoginResult != null) {
                            result = mLoginResult.getPlayerId();
                        }
                        getCachePlayerIdCallBack.onResult(0, result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.getMessage();
                        // An ApiException reports its status code, and any other failure reports
                        // -1, both with an empty id.
                        if (e instanceof ApiException) {
                            int error = ((ApiException) e).getStatusCode();
                            getCachePlayerIdCallBack.onResult(error, "");
                        } else {
                            getCachePlayerIdCallBack.onResult(-1, "");
                        }
                    }
                });
        }
    }

    // Needs a players client and a transactionId field. Empty input, a missing key or unparsable
    // JSON report 7005; if parsing yields null, the request is sent with a null transaction id.
    @Override
    public void getPlayerExtraInfo(String paramJson, final AccountCallBack.GetPlayerExtraInfoCallBack getPlayerExtraInfoCallBack) {
        if (mPlayersClient == null) {
            getPlayerExtraInfoCallBack.onResult(-1, null);
        } else {

            if (TextUtils.isEmpty(paramJson)) {
                getPlayerExtraInfoCallBack.onResult(7005, null);
                return;
            }

            try {
                JSONObject jsonRequest = JSON.parseObject(paramJson);
                String transactionId = null;
                if (jsonRequest != null) {
                    // For example, a request with only a "foo" key stops here with 7005 and the
                    // client is never called.
                    if (jsonRequest.containsKey("transactionId")) {
                        transactionId = jsonRequest.getString("transactionId");
                    } else {
                        getPlayerExtraInfoCallBack.onResult(7005, null);
                        return;
                    }
                }
                mPlayersClient.getPlayerExtraInfo(transactionId)
                    .addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                        @Override
                        public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                            getPlayerExtraInfoCallBack.onResult(0, playerExtraInfo);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            e.getMessage();
                            if (e instanceof ApiException) {
                                int error = ((ApiException) e).getStatusCode();
                                getPlayerExtraInfoCallBack.onResult(error, null);
                            } else {
                                getPlayerExtraInfoCallBack.onResult(-1, null);
                            }
                        }
                    });
            } catch (JSONException e) {
                e.getMessage();
                getPlayerExtraInfoCallBack.onResult(7005, null);
            }
        }
    }

    // Checks are made in order: non-empty JSON with a context, a parsable object, a non-blank
    // appid, forceLogin of 0 or 1, and a certificate in the package info. Each failure reports
    // 7005 "PARAM ERROR". After that the players client is set up and authAndLogin runs.
    @Override
    public void loginWithReal(String loginJson, AccountCallBack.LoginCallBack loginCallBack) {
        if (TextUtils.isEmpty(loginJson) || mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            loginCallBack.onResult(7005, "PARAM ERROR", null);
            return;
        }

        // The package is marked as using the service before the request is parsed, so even a
        // request rejected below has marked it.
        modifyUsedService();

        try {
            new StringBuilder().append("loginJson ").append(loginJson);
            JSONObject jsonRequest = JSON.parseObject(loginJson);
            if (jsonRequest == null) {
                loginCallBack.onResult(7005, "PARAM ERROR", null);
                return;
            }
            String appId = jsonRequest.getString("appid");
            // A missing forceLogin key reads as 0; a value such as 2 is rejected by the range
            // check below.
            mForceLogin = jsonRequest.getIntValue("forceLogin");
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appId.trim())) {
                loginCallBack.onResult(7005, "PARAM ERROR", null);
                return;
            }
            if (mForceLogin != 0 && mForceLogin != FORCE_LOGIN) {
                loginCallBack.onResult(7005, "PARAM ERROR", null);
                return;
            }
            // When the engine is not a FastSDKInstance, the method ends here without calling the
            // callback.
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                FastAppInfo3 fastAppInfo = fastSDKInstance.getPackageInfo();
                String certificate = fastAppInfo.getCertificate();
                mSubPackageName = fastAppInfo.getPackageName();
                new StringBuilder().append("certificate").append(certificate);
                if (TextUtils.isEmpty(certificate)) {
                    loginCallBack.onResult(7005, "PARAM ERROR", null);
                    return;
                }
                // The client is bound before auth so that player calls have a client once login
                // completes.
                setPlayersClient(appId);
                new StringBuilder().append("appid :").append(appId);
                authAndLogin(loginCallBack, appId, certificate);
            }
        } catch (JSONException | NumberFormatException e) {
            new StringBuilder().append("authorize failed. e: ").append(e.getMessage());
            // Both malformed JSON and a forceLogin that cannot be read as a number end here with
            // the same 7005 code.
            loginCallBack.onResult(7005, "PARAM ERROR", null);
        }
    }


    // Needs a players client and a login result, and reports 7005 otherwise. It sends the
    // logged-in player id with the optional rank, role, area and sociaty fields; when parsing
    // yields null, only the player id is sent.
    @Override
    public void savePlayerInfoWithReal(@Nullable String paramJson, final AccountCallBack.SavePlayerInfoWithRealCallBack callback) {
        if (mPlayersClient == null || mLoginResult == null) {
            callback.onResult(7005);
        } else {
            AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
            appPlayerInfo.playerId = mLoginResult.getPlayerId();

            try {
                JSONObject jsonRequest = JSON.parseObject(paramJson);
                if (jsonRequest != null) {
                    appPlayerInfo.rank = jsonRequest.getString("rank");
                    appPlayerInfo.role = jsonRequest.getString("role");
                    appPlayerInfo.area = jsonRequest.getString("area");
                    appPlayerInfo.sociaty = jsonRequest.getString("sociaty");
                }

            } catch (JSONException e) {
                e.getMessage();
                callback.onResult(7005);
                return;
            }

            mPlayersClient.savePlayerInfo(appPlayerInfo)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        callback.onResult(0);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        new StringBuilder().append("savePlayerInfo fail").append(e.getMessage());
                        // An ApiException reports its status code; any other failure reports 7001.
                        if (e instanceof ApiException) {
                            int error = ((ApiException) e).getStatusCode();
                            callback.onResult(error);
                        } else {
                            callback.onResult(7001);
                        }
                    }
                });
        }
    }

    // Needs a players client and a login result, and reports -1 otherwise; a request without
    // eventId or eventType reports 7005. On success it extracts transactionId from the returned
    // JSON and passes it back with code 0.
    @Override
    public void submitPlayerEvent(String paramJson, final AccountCallBack.SubmitPlayerEventCallBack submitPlayerEventCallBack) {
        if (mPlayersClient == null || mLoginResult == null) {
            submitPlayerEventCallBack.onResult(-1, null);
        } else {

            if (TextUtils.isEmpty(paramJson)) {
                submitPlayerEventCallBack.onResult(7005, null);
                return;
            }

            try {
                JSONObject jsonRequest = JSON.parseObject(paramJson);
                if (jsonRequest == null) {
                    submitPlayerEventCallBack.onResult(7005, null);
                    return;
                }

                String playerId = mLoginResult.getPlayerId();
                String eventId = jsonRequest.getString("eventId");
                String eventType = jsonRequest.getString("eventType");
                new StringBuilder().append("submitPlayerEvent eventType:").append(eventType);
                if (eventId == null || eventType == null) {
                    submitPlayerEventCallBack.onResult(7005, null);
                    return;
                }

                mPlayersClient.submitPlayerEvent(playerId, eventId, eventType)
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String jsonRequest) {
                            try {
                                JSONObject transactionIdResult = JSON.parseObject(jsonRequest);
                                // A reply that parses to null still counts as success, with an
                                // empty transaction id; a reply that fails to parse reports -1.
                                if (transactionIdResult != null) {
                                    String transactionId = transactionIdResult.getString("transactionId");
                                    submitPlayerEventCallBack.onResult(0, transactionId);
                                } else {
                                    submitPlayerEventCallBack.onResult(0, "");
                                }
                            } catch (JSONException e) {
                                submitPlayerEventCallBack.onResult(-1, null);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            new StringBuilder().append("submitPlayerEvent fail").append(e.getMessage());
                            if (e instanceof ApiException) {
                                int error = ((ApiException) e).getStatusCode();
                                submitPlayerEventCallBack.onResult(error, null);
                            } else {
                                submitPlayerEventCallBack.onResult(-1, null);
                            }
                        }
                    });
            } catch (Exception e) {
                // Any other exception thrown while the request is built or sent reports -1.
                e.getMessage();
                submitPlayerEventCallBack.onResult(-1, null);
            }
        }
    }

    /**
     * 登录闭环需要的参数
     *
     */
    public static class LoginParam {
        /**
         * 联运平台appId
         */
        private String appId = "";

        /**
         * 联运平台证书
         */
        private String certificate = "";

        public String getAppId() {
            return appId;
        }

        public String getCertificate() {
            return certificate;
        }

        /**
         * Both setters return this so that a parameter can be built in one chain, as authAndLogin
         * and the pre-login listener do.
         */
        public LoginParam setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public LoginParam setCertificate(String certificate) {
            this.certificate = certificate;
            return this;
        }
    }
}
