/*
 * Runs one pre-login attempt for a game and shares its outcome through a singleton.
 * authAndPreLoginQuickGame starts with certificate authentication. If that succeeds, it
 * initializes the apps client with attribution caller info. It then logs in through a login
 * service that is created once and reused. Every path that gets past the opening checks ends in
 * preLoginEnd, which clears the in-progress flag and reports the stored code and player data to
 * every registered listener. getPlayerUserData hands out the player data only within one minute of
 * the successful login that stored it.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AuthCallbacks;
import com.huawei.fastapp.LoginServiceFactory;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.game.processor.antiaddiction.api.LoginParams;
import com.huawei.game.processor.antiaddiction.api.LoginResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.AuthManager;
import com.huawei.quickgame.quickmodule.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏引擎预加载登录.
 */
public class PreLoginManager {
    /**
     * Validity window for player data in milliseconds, which is one minute.
     */
    private static final long DATA_VALIDITY = 60000;
    private static final String TAG = "PreLoginManager";

    private static final PreLoginManager INSTANCE = new PreLoginManager();

    /**
     * Stays -1 until the first login callback and is not reset by a new attempt. If an attempt
     * fails before login, listeners get whatever code the previous attempt left.
     */
    private int code = -1;
    /**
     * Set true when an attempt passes its checks, and cleared by preLoginEnd on every ending path.
     */
    private boolean isPreLogining;
    /**
     * While true, authAndPreLoginQuickGame returns at once without notifying listeners.
     */
    private boolean isAlreadyLogin;

    /**
     * Time of the last successful login. It is reset to 0 when a new attempt starts, so data from
     * earlier attempts counts as expired.
     */
    private long timestamps;
    private JSONObject playerUserData;
    private List<PreLoginListener> listeners = new ArrayList<>();

    /**
     * Built by the first caller of getLoginService. Later calls reuse it and ignore the activity
     * and params they pass.
     */
    private AuthCallbacks loginService;
    private LoginResult result;

    private PreLoginManager() {}

    /**
     * get PreLoginManager Instance
     *
     * @return PreLoginManager Instance
     */
    public static PreLoginManager getInstance() {
        return INSTANCE;
    }

    private AuthCallbacks getLoginService(Activity activity, LoginParams loginParams) {
        if (loginService == null) {
            loginService = LoginServiceFactory.create(activity, loginParams);
        }
        return loginService;
    }

    private void onAuthSuccess(Activity activity, LoginParams loginParams) {
        //需要先init一下appsclient.
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        try {
            String thirdId = "";
            String gepInfo = "";
            // Looks up attribution info by sub package name. With no match, the caller info is
            // built from two empty strings.
            AttributionInfo attributionInfo = AttributionInfoManager.getInstance()
                    .getAttributionInfo(loginParams.getSubPackageName());
            if (attributionInfo != null) {
                thirdId = attributionInfo.getThirdId();
                gepInfo = attributionInfo.getGepInfo();
                FastLogUtils.iF(TAG, "onAuthSuccess thirdId:" + thirdId + ", gepInfo:" + gepInfo);
            }

            appsClient.setSubAppId(loginParams.getSubAppId());
            // The exit callback ends the pre-login without attempting login.
            AppParams params = new AppParams(
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, () -> {
                    FastLogUtils.wF(TAG, "onAuthSuccess appsClient init exit.");
                    preLoginEnd();
                });
            params.setCallerInfo(new AppParams.CallerInfo(thirdId, gepInfo));
            // Login runs only after init succeeds. An init failure ends the attempt with the code
            // left unchanged.
            appsClient.init(params)
                .addOnSuccessListener(appsInitResponse -> preLoginQuickGame(activity, loginParams))
                .addOnFailureListener(e -> {
                    preLoginEnd();
                    FastLogUtils.wF(TAG, "onAuthSuccess appsClient init fail. message = "
                        + (e == null ? "" : e.getMessage()));
                });
        } catch (ApiException e) {
            // An ApiException thrown while setting up or starting init also ends the attempt, so
            // listeners are still told.
            preLoginEnd();
            new StringBuilder().append("onAuthSuccess appsClient init error, e: ").append(e.getMessage());
        }
    }

    /**
     * Listeners are iterated by index over the shared list. The data passed is the raw field,
     * without the one-minute check that getPlayerUserData applies.
     */
    private void preLoginEnd() {
        isPreLogining = false;
        for (int i = 0; i < listeners.size(); i++) {
            PreLoginListener listener = listeners.get(i);
            listener.onPreLoginEnd(code, playerUserData);
        }
    }

    private void preLoginQuickGame(Activity activity, LoginParams loginParams) {
        new StringBuilder().append("preLoginQuickGame, activity: ")
                .append(activity)
                .append(" getSubAppId: ")
                .append(loginParams.getSubAppId());

        // The raw result and the code are stored on every callback. Player data and timestamp
        // change only when requestCode is 0. On any other code, playerUserData keeps its earlier
        // value while timestamps stays at the 0 set at start.
        getLoginService(activity, loginParams).login((requestCode, data, loginResult) -> {
            result = loginResult;
            JSONObject loginData = LoginUtils.loginResultToJson(loginResult);
            FastLogUtils.iF(TAG, "preLoginQuickGame end, statusCode:" + requestCode);
            code = requestCode;
            if (requestCode == 0) {
                playerUserData = loginData;
                timestamps = System.currentTimeMillis();
            }
            preLoginEnd();
        });
    }

    public LoginResult getLoginResult() {
        return result;
    }

    /**
     * 发起鉴权并预登录.
     *
     * @param activity    activity
     * @param certificate certificate
     * @param loginParams loginParams
     */
    public void authAndPreLoginQuickGame(Activity activity, String certificate, LoginParams loginParams) {
        // This early return, and the one for bad params below, leaves isPreLogining unchanged and
        // fires no listener.
        if (isAlreadyLogin) {
            FastLogUtils.iF(TAG, " authAndPreLoginQuickGame isAlreadyLogin and return.");
            return;
        }
        if (loginParams == null || loginParams.getSubPackageName() == null || loginParams.getSubAppId() == null) {
            FastLogUtils.wF(TAG, " authAndPreLoginQuickGame return. params error");
            return;
        }
        FastLogUtils.iF(TAG, " authAndPreLoginQuickGame, appId: " + loginParams.getSubAppId());
        isPreLogining = true;

        // Zeroing the timestamp makes getPlayerUserData treat earlier data as expired until this
        // attempt's login succeeds.
        timestamps = 0;
        AuthManager.IAuthCallback callback = errorCode -> {
            if (errorCode == 0) {
                FastLogUtils.iF(TAG, " authAndPreLoginQuickGame Auth success.");
                onAuthSuccess(activity, loginParams);
            } else {
                FastLogUtils.wF(TAG, "authAndPreLoginQuickGame Auth fail: " + errorCode);
                //验证失败, 也结束。
                preLoginEnd();
            }
        };
        // An empty third-id list is passed to auth.
        ArrayList<String> thirdIdList = new ArrayList<>();
        AuthManager.getInstance().auth(
                loginParams.getSubAppId(), certificate, thirdIdList, callback, activity);
    }

    /**
     * 返回登录结果的code.
     *
     * @return 登录结果的code
     */
    public int getCode() {
        return code;
    }

    /**
     * 返回登录结果的用户信息.
     *
     * @return 登录结果的用户信息
     */
    public JSONObject getPlayerUserData() {
        if (playerUserData == null) {
            FastLogUtils.wF(TAG, " getPlayerUserData is null.");
            return null;
        }
        // 超过一分钟，就认为是超时
        if (System.currentTimeMillis() - timestamps > DATA_VALIDITY) {
            FastLogUtils.wF(TAG, " getPlayerUserData is timeout.");
            playerUserData = null;
        }
        return playerUserData;
    }

    /**
     * 返回是否在预登录中.
     *
     * @return 是否在预登录中
     */
    public boolean isPreLogining() {
        return isPreLogining;
    }

    /**
     * 注册PreLoginListener.
     *
     * @param listener PreLoginListener
     */
    public void registerPreLoginListener(PreLoginListener listener) {
        // Duplicates are detected through equals, so each listener is notified once per end.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * set is already login.
     *
     * @param isAlreadyLogin isAlreadyLogin
     */
    public void setIsAlreadyLogin(boolean isAlreadyLogin) {
        this.isAlreadyLogin = isAlreadyLogin;
    }

    public void showNotice(Activity activity, LoginParams loginParams) {
        // Creates or reuses the shared login service, and discards the display name it returns.
        getLoginService(activity, loginParams).getDisplayName();
    }

    /**
     * 反注册PreLoginListener.
     *
     * @param listener PreLoginListener
     */
    public void unRegisterPreLoginListener(PreLoginListener listener) {
        // Removing a listener that is not registered has no effect.
        listeners.remove(listener);
    }

    /**
     * 预登录监听.
     *
     */
    public interface PreLoginListener {
        /**
         * PreLogin完成后回调.
         *
         * @param code            operation result code
         * @param playerUserData  player user data
         */
        void onPreLoginEnd(int code, JSONObject playerUserData);
    }
}
