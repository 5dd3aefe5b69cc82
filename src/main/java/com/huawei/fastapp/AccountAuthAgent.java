/*
 * Builds an HMS account auth service for a game login. A silent login takes its service from
 * QuickLoginServiceFactory. Otherwise the code builds auth params, adds the country scope unless
 * told to skip it, picks the game default params when a game app id is given, and asks
 * AccountAuthManager for the service. Where a sub app id applies it is set on the service, and a
 * failure there is only logged. The three helpers fix the flags: quick login skips the country
 * scope, the default service passes no game id, and the game service passes one.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.log.LogAdaptor;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 *  account manager
 */
public class AccountAuthAgent {
    public static final String TAG = "AccountApiAgent";
    public static final String COUNTRY_SCOPE_URL = "https://www.huawei.com/auth/account/country";

    /**
     * create account service
     *
     * @param context
     * @param gameAppId
     * @return accountAuthService
     */
    public static AccountAuthService getAccountService(@NonNull Activity context,
                                                       String gameAppId, boolean silentLogin, boolean isSkipCountryScope) {
        LogAdaptor log = AntiAddictionLog.INSTANCE;
        log.i(TAG, "gameAppId:" + gameAppId + ",isQuickLogin:" + silentLogin);
        AccountAuthService service;
        // the quick login service always gets the sub app id
        boolean hasGameAppId = true;
        if (silentLogin) {
            service = QuickLoginServiceFactory.create(context);
        } else {
            List<Scope> scopes = new ArrayList<>();
            if (!isSkipCountryScope) {
                scopes.add(new Scope(COUNTRY_SCOPE_URL));
            }

            // A null or empty id selects the plain default params and also skips setSubAppId
            // below.
            hasGameAppId = !TextUtils.isEmpty(gameAppId);

            AccountAuthParams params = hasGameAppId ? AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME
                : AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;

            service = AccountAuthManager.getService(
                context,
                new AccountAuthParamsHelper(params)
                    .setScopeList(scopes)
                    .setId()
                    .createParams());
        }

        if (hasGameAppId) {
            try {
                service.setSubAppId(gameAppId);
                log.i(TAG, "setSubAppId success : " + gameAppId);
            } catch (ApiException e) {
                AntiAddictionLog.INSTANCE.w(TAG, "getAccountClient setSubAppId failed");
            }
        }

        return service;
    }

    public static AccountAuthService getQuickLoginService(Activity context,
                                                          String gameAppId, boolean silentLogin) {
        return getAccountService(context, gameAppId, silentLogin, true);
    }

    /**
     * Passes a null game id and keeps the country scope, so AccountAuthManager gets
     * DEFAULT_AUTH_REQUEST_PARAM.
     */
    public static AccountAuthService getDefaultService(Activity context) {
        return getAccountService(context, null, false, false);
    }

    public static AccountAuthService getGameService(Activity context, String gameAppId) {
        return getAccountService(context, gameAppId, false, false);
    }
}
