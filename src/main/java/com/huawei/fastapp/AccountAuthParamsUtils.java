package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * Builds account auth params and silent sign-in tasks.
 */
public class AccountAuthParamsUtils {
    /**
     * create default account auth params by scope list
     *
     * @param context platformContext
     * @return AccountAuthParams
     */
    public static AccountAuthParams createDefaultParams(Context context) {
        // Scopes are read from AccountScopeManager on every call, so each params object reflects
        // the scope list current at build time.
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setScopeList(
                AccountScopeManager.getInstance().getScopes(context)).setUid().createParams();
    }

    /**
     * create account auth params by idType
     *
     * @param context  platformContext
     * @param idTypeId idType Id
     * @return AccountAuthParams request params
     */
    public static AccountAuthParams createParamsByType(Context context, int idTypeId) {
        // 1 asks for uid, authorization code and access token; 2 asks for uid and access token.
        // Any other id, including 0 or negatives, falls back to uid only.
        if (idTypeId == 1) {
            return createAuthCodeParams(context);
        }
        if (idTypeId == 2) {
            return createAccessTokenParams(context);
        }
        return createDefaultParams(context);
    }

    /**
     * create request to get uid and accessToken params
     *
     * @param context platformContext
     * @return AccountAuthParams
     */
    public static AccountAuthParams createAccessTokenParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setScopeList(
                AccountScopeManager.getInstance().getScopes(context)).setUid().setAccessToken().createParams();
    }

    /**
     * create request to get uid, accessToken and authCode params
     *
     * @param context platformContext
     * @return AccountAuthParams
     */
    public static AccountAuthParams createAuthCodeParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setScopeList(
                AccountScopeManager.getInstance().getScopes(context)).setUid().setAuthorizationCode()
                .setAccessToken().createParams();
    }

    /**
     * getSilentSignInTask
     *
     * @param context platformContext
     * @param idTypeId idType id
     * @return Task<AuthAccount>
     */
    public static Task<AuthAccount> getSilentSignInTask(Context context, int idTypeId) {
        // The id type picks the requested fields for this call only; the sign-in result arrives
        // through the returned Task, not here.
        AccountAuthParams accountAuthParams = createParamsByType(context, idTypeId);
        return AccountAuthManager.getService(context, accountAuthParams).silentSignIn();
    }
}
