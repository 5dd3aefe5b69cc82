/*
 * Builds HMS account authorization parameters and starts a silent sign-in with them. Every variant
 * starts from the default request, uses the scope list from AuthScopeProvider for the given
 * context, and asks for the UID. Variants add an access token, or an authorization code together
 * with an access token, and createParamsForType chooses between them by an integer type.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthParamsFactory {
    public static AccountAuthParams createDefaultParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setScopeList(AuthScopeProvider.getInstance().getScopeList(context))
                .setUid()
                .createParams();
    }

    /**
     * Type 1 gives authorization-code parameters and type 2 gives access-token parameters. Any
     * other value, such as 0 or a negative number, falls back to the default parameters with no
     * token or code.
     */
    public static AccountAuthParams createParamsForType(Context context, int type) {
        if (type == 1) {
            return createAuthCodeParams(context);
        } else if (type == 2) {
            return createAccessTokenParams(context);
        } else {
            return createDefaultParams(context);
        }
    }

    public static AccountAuthParams createAccessTokenParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setScopeList(AuthScopeProvider.getInstance().getScopeList(context))
                .setUid()
                .setAccessToken()
                .createParams();
    }

    /**
     * Requests the authorization code and the access token together, so this variant includes
     * everything the access-token variant asks for.
     */
    public static AccountAuthParams createAuthCodeParams(Context context) {
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setScopeList(AuthScopeProvider.getInstance().getScopeList(context))
                .setUid()
                .setAuthorizationCode()
                .setAccessToken()
                .createParams();
    }

    /**
     * Takes the same type codes as createParamsForType and returns the HMS task without waiting
     * for it.
     */
    public static Task<AuthAccount> silentSignIn2(Context context, int type) {
        return AccountAuthManager.getService(context, createParamsForType(context, type)).silentSignIn();
    }
}
