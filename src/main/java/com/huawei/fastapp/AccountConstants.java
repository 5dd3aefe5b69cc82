/*
 * Holds the string keys, result strings, numeric result codes and error messages used by the
 * account login and authorization code. It also has one helper that reports a failure to a
 * JavaScript callback with a message and a code. Every member is static, and the class keeps no
 * state.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

/**
 * 账号常量
 *
 */
public class AccountConstants
{
    public static final String CALLBACK_ID_KEY = "callbackId";
    public static final String CALLBACK_RESULT_KEY = "callbackResult";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String CANCEL = "cancel";
    public static final String ERROR_MESSAGE_KEY = "ErrorMessage";
    public static final String ERROR_CODE_KEY = "ErrorCode";
    public static final String CODE_KEY = "code";
    public static final String LANG_KEY = "lang";
    public static final String COUNTRY_KEY = "country";
    public static final String WX_ACCOUNT_PREFIX = "_WX_ACCOUNT_";
    public static final String TIME_KEY = "time";
    public static final String PACKAGE_NAME_KEY = "packageName";
    public static final String URL_KEY = "url";
    public static final String OPEN_ID_KEY = "openId";
    public static final String ACCESS_TOKEN_KEY = "accessToken";
    public static final String EXPIRES_IN_KEY = "expiresIn";
    public static final String USER_ID_KEY = "uid";
    public static final String REFRESH_TOKEN_KEY = "refreshToken";
    public static final String PHONE_KEY = "phone";
    public static final String ACCOUNT_STATE_KEY = "__account__state__";

    public static final String TAG = "AccountUtil";
    public static final String TYPE_APP = "APP";
    public static final String TYPE_WEB = "WEB";
    public static final String TYPE_NONE = "NONE";
    public static final String TYPE_KEY = "type";

    /**
     * CODE_OK is the only zero code. CODE_NOT_LOGGED_IN is the only negative code, and the other
     * three here sit in the 1000 to 1002 range.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_LOGGED_IN = -2004;
    public static final int CODE_ACCOUNT_ERROR = 1000;
    public static final int CODE_USER_CANCEL = 1001;
    public static final int CODE_NOT_SUPPORTED = 1002;

    /**
     * These codes form a second group, 101 to 103. It never overlaps the 1000 to 1002 group above,
     * so a code alone tells which group it came from.
     */
    public static final int CODE_LOGIN_FAILED = 101;
    public static final int CODE_AUTH_FAILED = 102;
    public static final int CODE_AUTH_CANCELLED = 103;

    public static final String QQ_UNKNOWN_ERROR_MSG = "QQ_unknown_error";
    public static final String USER_REJECT_MSG = "user_reject";
    public static final String WX_NOT_INSTALLED_MSG = "wx_not_install";
    public static final String WX_APP_ID_NULL_MSG = "wx_appId_null";
    public static final String WB_APP_ID_NULL_MSG = "wb_appId_null";
    public static final String QQ_APP_ID_NULL_MSG = "qq_appId_or_clientID_null";

    public static final String APP_ID_KEY = "appId";
    public static final String APP_KEY_KEY = "appKey";
    public static final String CLIENT_ID_KEY = "clientId";
    public static final String SCOPE_KEY = "scope";
    public static final String REDIRECT_URI_KEY = "redirectUri";
    public static final String STATE_KEY = "state";
    public static final String INSTANCE_ID_KEY = "instanceId";

    /**
     * 错误调用
     *
     * @param nativeCallback 回调
     * @param errMessage msg
     * @param errCode code
     */
    public static void invokeFail(JSCallback nativeCallback, @NonNull String errMessage, int errCode)
    {
        new StringBuilder().append(String.valueOf(errMessage)).append(":").append(String.valueOf(errCode));
        // A null callback is allowed: the method then returns without reporting anything and
        // without throwing.
        if (nativeCallback != null)
        {
            // The message and code go into a single fail Result, and the callback is invoked
            // exactly once with it.
            nativeCallback.invoke(Result.builder().fail(errMessage, errCode));
        }
    }
}
