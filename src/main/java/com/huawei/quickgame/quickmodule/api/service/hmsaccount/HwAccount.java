/*
 * Exposes account operations to JavaScript pages as a bridge module: authorization with a code or
 * token result, login and session checks, profile and phone-number lookup, and mobile-number
 * checks through the HMS SDKs. Authorization runs in a fixed chain. authorize validates the JSON
 * request into an AuthorizationBean, configAuth passes the app id and package certificate to
 * AuthManager, onCompletedConfig tries a silent sign-in and may fall back to an interactive one,
 * and handleAuthorizeSuccess builds the reply. A code-mode success then records the package, the
 * time and a SHA-256 hash of the uid in HwidLoginSqlite, which checkUserSession later reads and
 * compares. Two static scope maps, filled lazily from a bundled config asset, translate page scope
 * names to SDK scope strings and back. Asynchronous results reach the page through the JSCallback
 * passed with the call, and failures carry a message and a numeric code.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.JsRuntimeManager;
import com.huawei.fastapp.ThreadPoolHelper;
import com.huawei.fastapp.SignInHandler;
import com.huawei.fastapp.AppContext2;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.MobileClient;
import com.huawei.hms.jos.games.mobile.CheckResult;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.AuthManager;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.GetProfileManager;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.ProfileBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.db.HwidLoginSqlite;
import com.huawei.quickgame.quickmodule.hms.agent.HMSAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * hms account service
 *
 */
public class HwAccount extends QAModule {

    /**
     * Page-side name of the email scope; getScopeMap and getReverseScopeMap use the same literal
     * when they map it.
     */
    private static final String HWACCOUNT_SCOPE_KEY_EMAIL = "scope.email";

    /**
     * Lazily built reverse of mScopeMap: its keys are the SDK scope strings read from the config
     * asset and its values are page scope names. getscopeFromHms uses it to report granted scopes
     * in page terms. It is static, so it is filled once with the first Context passed and then
     * shared by all module instances.
     */
    private static volatile Map<String, String> mHmsScopeMap;
    /**
     * Maps page scope names to SDK scope strings and is built once by getScopeMap under the class
     * lock. onCompletedConfig reads it directly, which works because getScopeList, called just
     * before, has already filled it.
     */
    private static volatile Map<String, String> mScopeMap ;

    private static final String TAG = "HwAccount";

    private JSCallback mVerifyFaceCallback;

    /**
     * Value sent as expiresIn in code-mode authorize replies.
     */
    private final long codeexpiresin = 300L;

    /**
     * Value sent as expiresIn in token-mode authorize replies.
     */
    private final long atexpiresin = 3600L;

    /**
     * Carries one authorize request through the asynchronous chain of configAuth,
     * onCompletedConfig and handleAuthorizeSuccess, so each later callback can still reach the
     * page's JSCallback and the requested options. It is declared as an inner class, so each
     * instance also holds its enclosing module.
     */
    public class AuthorizationBean {

        public String mAppId;

        public String mScope;

        public String mState;

        /**
         * True when the page asked for type "code" and false for "token". It picks the reply shape
         * and decides whether the login record is saved.
         */
        public boolean mIsAuthCode;

        /**
         * A value of 1 lets a failed silent sign-in fall back to interactive sign-in, while 0
         * reports the failure instead. authorize sets it to 1 when forceLogin is absent.
         */
        public int mForceLogin;

        public JSCallback mCallback;

        public AuthorizationBean(String appId, String scope, String state, boolean isAuthCode, int forceLogin,
            JSCallback callback) {
            mAppId = appId;
            mScope = scope;
            mState = state;
            mIsAuthCode = isAuthCode;
            mForceLogin = forceLogin;
            mCallback = callback;
        }
    }

    /**
     * Returns a fixed provider name synchronously, with no SDK call or callback involved.
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "huawei";
    }

    /**
     * Validates the page's JSON request and starts the authorization chain. Expected keys are
     * appid, type ("code" or "token"), scope (space-separated page scope names), state (echoed
     * back) and an optional forceLogin ("0" or "1"). Parameter errors reply with code 202, while a
     * JSON parse failure or an empty certificate replies with 200. Nothing happens when jsonParam
     * is empty or callback is null.
     */
    @JSMethod(uiThread = false)
    public void authorize(String jsonParam, final JSCallback callback) {
        FastLogUtils.iF(TAG, "authorize start ");
        // Marks the package's service as used before any validation, so rejected requests count as
        // well.
        modifyUsedService();

        if (TextUtils.isEmpty(jsonParam) || callback == null) {
            return;
        }

        final Context context = mQASDKInstance.getContext();

        // Work continues only with an Activity context, which onCompletedConfig later casts and
        // hands to the sign-in service.
        if (context instanceof Activity) {
            try {
                JSONObject reqJson = JSON.parseObject(jsonParam);

                if (reqJson == null) {
                    FastLogUtils.eF(TAG, "authorize param empty!");
                    callback.invoke(Result.builder().fail("authorize fail reqJson null", 202));
                    return;
                }
                String appId = reqJson.getString("appid");
                String type = reqJson.getString("type");
                String scope = reqJson.getString("scope");

                // Defaults to 1, so a request without forceLogin may show interactive sign-in when
                // the silent attempt fails with one of the statuses that allow it.
                int forceLogin = 1;
                if (reqJson.containsKey("forceLogin")) {
                    String forceLoginStr = reqJson.getString("forceLogin");
                    // Only "0" and "1", as read by getString, are accepted; anything else, such as
                    // "2", fails with 202 before the scope is even looked at.
                    if (FORCE_LOGIN_STR_0.equals(forceLoginStr)) {
                        forceLogin = FORCE_LOGIN_INT_0;
                    } else if (FORCE_LOGIN_STR_1.equals(forceLoginStr)) {
                        forceLogin = FORCE_LOGIN_INT_1;
                    } else {
                        FastLogUtils.eF(TAG, "authorize forceLogin is invalid!");
                        callback.invoke(Result.builder().fail("authorize forceLogin is invalid!", 202));
                        return;
                    }
                }

                // A blank or whitespace-only scope becomes the base profile scope, so
                // checkScopeListValid never receives an empty list from here.
                if (TextUtils.isEmpty(scope) || TextUtils.isEmpty(scope.trim())) {
                    // if scope is empty, load default scope
                    scope = "scope.baseProfile";
                }

                // This check runs before the appid and type checks, so a request with both a bad
                // scope and a missing appid reports the scope error.
                if (!checkScopeListValid(scope)) {
                    FastLogUtils.eF(TAG, "authorize scope is invalid!");
                    callback.invoke(Result.builder().fail("authorize scope is invalid!", 202));
                    return;
                }
                // state is optional and may stay null; it is echoed back unchanged in the reply.
                String state = reqJson.getString("state");
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(type)) {
                    FastLogUtils.eF(TAG, "authorize param empty!");
                    callback.invoke(Result.builder().fail("authorize fail param empty!", 202));
                    return;
                }
                boolean isAuthCode;
                // The comparison is case-sensitive, so "Code" or "TOKEN" falls through to the type
                // error.
                if (type.equals("code")) {
                    isAuthCode = true;
                } else if (type.equals("token")) {
                    isAuthCode = false;
                } else {
                    FastLogUtils.eF(TAG, "type error!");
                    callback.invoke(Result.builder().fail("authorize type error!", 202));
                    return;
                }

                // The package certificate comes from FastSDKInstance's package info, and
                // configAuth needs it for the AuthManager step.
                if (mQASDKInstance instanceof FastSDKInstance) {
                    String certificate = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate();
                    if (TextUtils.isEmpty(certificate)) {
                        FastLogUtils.eF(TAG, "certificate empty!");
                        callback.invoke(Result.builder().fail("authorize fail certificate isEmpty", 200));
                        return;
                    }
                    // Bundles everything the later asynchronous steps need, because configAuth and
                    // the sign-in listeners run after this method has returned.
                    AuthorizationBean authorizationBean = new AuthorizationBean(appId, scope, state, isAuthCode, forceLogin, callback);
                    configAuth(authorizationBean, certificate, context);
                }
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "authorize json parse failed.");
                callback.invoke(Result.builder().fail("authorize JSONException!", 200));
            }

        }

    }

    /**
     * Rejects a scope list only when it holds more than one entry and one of those entries is
     * scope.mobileNumber. For example, "scope.mobileNumber" alone passes, "scope.baseProfile
     * scope.mobileNumber" returns false, and an empty string returns true.
     */
    private boolean checkScopeListValid(String scope) {
        if (!TextUtils.isEmpty(scope)) {
            // Trims the input and then splits on runs of whitespace, so "  a   b " yields ["a",
            // "b"] with no empty entries.
            String[] scopeArr = scope.trim().split("\\s+");
            if (scopeArr.length > 1) {
                List<String> scopes = Arrays.asList(scopeArr);
                if (scopes.contains("scope.mobileNumber")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks AuthManager to check the app id against the package certificate, and continues to
     * onCompletedConfig only when ret is 0. Any other ret is logged under the label the code gives
     * it, reported to the BI adapter when one is set, and sent to the page as code 1002 with the
     * ret number appended to the message. For example, ret -2 gives "authorize configAuth fail-2".
     */
    private void configAuth(final AuthorizationBean authorizationBean, String certificate, final Context context) {
        AuthManager.IAuthCallback callback = new AuthManager.IAuthCallback() {

            @Override
            public void authRes(int ret) {
                if (ret == 0) {
                    FastLogUtils.iF(TAG, " configAuthSUC");
                    onCompletedConfig(authorizationBean);
                } else {
                    if (ret == -2) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NO_NET");
                    } else if (ret == -1) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL");
                    }else if (ret == -3) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NET_ERROR");
                    }else if (ret == -4) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "CONFIG_RET_CODE_GW_ERROR" + ret);
                    }
                    // The BI adapter is optional, and reporting is skipped when the SDK manager
                    // has none.
                    BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                    if (biNormAdapter != null) {
                        biNormAdapter.reportApiFail(context, BiReportUtils.resolvePackageName(mQASDKInstance), BiReportUtils
                                .getPagePath2(mQASDKInstance), TAG, String.valueOf(ret),"authorize fail IAuthCallback");
                    }
                    authorizationBean.mCallback.invoke(Result.builder().fail("authorize configAuth fail" + ret, 1002));
                }
            }
        };
        // An empty scope list is passed to AuthManager; the page's scopes are applied later, in
        // onCompletedConfig, and not at this step.
        ArrayList<String> scopes = new ArrayList<>();
        FastLogUtils.iF(TAG, "start auth");
        AuthManager.getInstance().auth(authorizationBean.mAppId, certificate, scopes, callback, context);
    }

    /**
     * Builds sign-in parameters from the request's scopes and runs a silent sign-in under the
     * page's app id. A success from either the silent or the interactive path ends in
     * handleAuthorizeSuccess. Failures reply through the bean's callback. The listed statuses lead
     * to interactive sign-in when mForceLogin is 1, or to a fail reply carrying the status when it
     * is 0. Other statuses are reported to BI and returned as the error code.
     */
    private void onCompletedConfig(final AuthorizationBean authorizationBean) {
        final Context context = mQASDKInstance.getContext();

        if (context instanceof Activity) {
            // This call must run before the loop below, because getScopeList fills mScopeMap,
            // which the loop reads directly.
            List<Scope> scopeList = getScopeList(context, authorizationBean.mScope);
            HuaweiIdAuthParamsHelper helper =
                    new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
            // Requests an authorization code, uid, id and access token together with the page
            // scopes, so one sign-in serves both code and token modes.
            helper.setAuthorizationCode().setUid().setId().setScopeList(scopeList).setAccessToken();

            HuaweiIdAuthParams params = helper.createParams();
            // Removes from the list returned by getRequestScopeList the first scope whose string
            // equals the configured base profile scope, then stops. The break matters, because
            // removing from a list during a for-each and then continuing the loop throws
            // ConcurrentModificationException.
            for (Scope scope : params.getRequestScopeList()) {
                if (scope.toString().equals(mScopeMap.get("scope.baseProfile"))) {
                    params.getRequestScopeList().remove(scope);
                    break;
                }
            }
            final HuaweiIdAuthService service = HuaweiIdAuthManager.getService((Activity) context, params);

            try {
                // Binds the sign-in to the mini app's own id. If setting it fails, the request
                // ends with code 200 before any sign-in starts.
                service.setSubAppId(authorizationBean.mAppId);
            } catch (ApiException e) {
                FastLogUtils.eF(TAG, "onCompletedConfig setSubAppId ApiException");
                authorizationBean.mCallback.invoke(Result.builder().fail("authorize fail", 200));
                return;
            }

            // Handles the result of the interactive sign-in started in the failure branch below.
            // retCode 0 with account data succeeds, while 2012 and 7004 are answered as "sign in
            // canceled" with code 201. Any other code is sent to the page as the error code and
            // reported to BI.
            final SignInHandler signInHandler = new SignInHandler() {
                @Override
                public void onResult(int retCode, AuthHuaweiId accountInfo) {
                    if (retCode == 0 && accountInfo != null) {
                        handleAuthorizeSuccess(context, accountInfo, authorizationBean);
                    } else {
                        FastLogUtils.iF(TAG, "sign in fail rtnCode =" + retCode);
                        if (retCode == 2012 || retCode == 7004) {
                            authorizationBean.mCallback.invoke(Result.builder().fail("sign in canceled", 201));
                        } else {
                            authorizationBean.mCallback.invoke(Result.builder().fail("authorize fail", retCode));
                            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                            if (biNormAdapter != null) {
                                biNormAdapter.reportApiFail(context, BiReportUtils.resolvePackageName(mQASDKInstance), BiReportUtils
                                        .getPagePath2(mQASDKInstance), TAG, String.valueOf(retCode),"authorize fail onResult");
                            }
                        }
                    }
                }
            };

            FastLogUtils.iF(TAG, "silentSignIn start, appid: " + authorizationBean.mAppId);

            // Silent sign-in is tried first, and interactive sign-in is reached only from its
            // failure listener.
            Task<AuthHuaweiId> account = service.silentSignIn();
            account.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                @Override
                public void onSuccess(AuthHuaweiId data) {
                    FastLogUtils.iF(TAG, " silentSignIn success");
                    handleAuthorizeSuccess(context, data, authorizationBean);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        int status = ((ApiException) e).getStatusCode();
                        FastLogUtils.iF(TAG, "sign in fail， status :" + status);
                        // Only these five status values allow the interactive fallback; any other
                        // ApiException status is treated as a final failure.
                        if (status == 2001
                                || status == 2002
                                || status == 2004
                                || status == 2007
                                || 907135003 == status) {
                            // With forceLogin 0 the page gets the status itself as the error code;
                            // for example, status 2001 gives fail code 2001.
                            if (1 == authorizationBean.mForceLogin) {
                                FastLogUtils.eF(TAG, " signInWithIntent");
                                HMSAgent.account.signInWithIntent(signInHandler, service);
                            } else {
                                FastLogUtils.eF(TAG, "authorize fail， status :" + status);
                                authorizationBean.mCallback.invoke(
                                        Result.builder().fail("authorize fail， status :", status));
                            }
                        } else {
                            // Unlike the fallback statuses above, these failures are also reported
                            // to BI, with the status as the error string.
                            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                            if (biNormAdapter != null) {
                                biNormAdapter.reportApiFail(context, BiReportUtils.resolvePackageName(mQASDKInstance), BiReportUtils
                                        .getPagePath2(mQASDKInstance), TAG, String.valueOf(status),"authorize fail silentSignIn");
                            }
                            authorizationBean.mCallback.invoke(Result.builder().fail("authorize fail", status));
                        }
                    } else {
                        // Failures that are not ApiException carry no status, so a fixed 200 is
                        // used for both the BI report and the page.
                        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                        if (biNormAdapter != null) {
                            biNormAdapter.reportApiFail(context, BiReportUtils.resolvePackageName(mQASDKInstance), BiReportUtils
                                    .getPagePath2(mQASDKInstance), TAG, String.valueOf(200),"authorize fail common");

                        }
                        authorizationBean.mCallback.invoke(Result.builder().fail("authorize fail", 200));
                    }
                }
            });

        }

    }

    /**
     * Builds the success reply from the signed-in account. Code mode sends state, code and
     * expiresIn. Token mode sends state, openid, unionid, nickname, accessToken, an avatar object
     * when an avatar URI exists, scope, tokenType "bearer" and expiresIn. Email and ageRange are
     * added in both modes when they are non-empty, and a code-mode success then records the login
     * for checkUserSession.
     */
    private void handleAuthorizeSuccess(Context context, AuthHuaweiId accountInfo,
                                        AuthorizationBean authorizationBean) {
        if (authorizationBean.mCallback != null) {
            JSONObject response = new JSONObject();

            try {
                response.put("state", authorizationBean.mState);
                if (authorizationBean.mIsAuthCode) {
                    response.put("code", accountInfo.getAuthorizationCode());
                    response.put("expiresIn", codeexpiresin);
                } else {
                    response.put("openid", accountInfo.getOpenId());
                    response.put("unionid", accountInfo.getUnionId());
                    response.put("nickname", accountInfo.getDisplayName());
                    response.put("accessToken", accountInfo.getAccessToken());

                    if (!TextUtils.isEmpty(accountInfo.getAvatarUriString())) {
                        JSONObject avatar = new JSONObject();
                        avatar.put("default", accountInfo.getAvatarUriString());
                        response.put("avatar", avatar);
                    }

                    // Granted scopes are turned back into page scope names and joined by
                    // getscopeFromHms; scopes without a mapping keep their SDK string.
                    response.put("scope", getscopeFromHms(context, accountInfo.getAuthorizedScopes()));
                    response.put("tokenType", "bearer");
                    response.put("expiresIn", atexpiresin);
                }
                if (!TextUtils.isEmpty(accountInfo.getEmail())) {
                    response.put("email", accountInfo.getEmail());
                }

                if (!TextUtils.isEmpty(accountInfo.getAgeRange())) {
                    response.put("ageRange", accountInfo.getAgeRange());
                }
                authorizationBean.mCallback.invoke(Result.builder().success(response));

            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "signIn: JSONException.");
                authorizationBean.mCallback.invoke(Result.builder().fail("authorize JSONException", 200));
            }
        }

        // This step runs even when the bean has no callback. Only code-mode sign-ins write the
        // record that checkUserSession looks up, so a package that uses only token mode never gets
        // a record from this path.
        if (authorizationBean.mIsAuthCode) {
            saveLoginInfo(getPkgName());
        }
    }

    /**
     * Answers whether an account is signed in on the device by querying the account provider off
     * the calling thread. It replies {"isLogin": true} only when the first row's hasLogin column
     * equals 1, and any other value gives false. A missing or empty cursor, a failed provider
     * check or a SecurityException each reply with code 200.
     */
    @JSMethod(uiThread = false)
    public void isLogin(final JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }

        if (mQASDKInstance == null) {
            jsCallback.invoke(Result.builder().fail("sdk instance is null!", 200));
            return;
        }

        final Context context = mQASDKInstance.getContext();
        if (context == null) {
            jsCallback.invoke(Result.builder().fail("context is null!", 200));
            return;
        }

        // The provider check and the query run on the shared pool, so the callback is invoked from
        // a pool thread.
        ThreadPoolHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // The provider must pass PackageInstallChecker's check before any query is sent to
                // it; otherwise the call fails with code 200.
                boolean isTrusted = PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(),
                        "com.huawei.hwid.api.provider");
                if (!isTrusted) {
                    jsCallback.invoke(Result.builder().fail("hwid provider is untrusted!", 200));
                    return;
                }

                Cursor cursor = null;
                ContentResolver resolver = context.getContentResolver();
                Uri uri = Uri.parse(CONTENT_HAS_LOGIN_URL);
                try {
                    cursor = resolver.query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the first row is read, and getColumnIndex must find the hasLogin
                        // column in it.
                        int hasLoginInt = cursor.getInt(cursor.getColumnIndex(HAS_LOGIN_PARAM_NAME));
                        JSONObject response = new JSONObject();
                        response.put("isLogin", 1 == hasLoginInt);
                        jsCallback.invoke(Result.builder().success(response));
                    } else {
                        jsCallback.invoke(Result.builder().fail("HMS is not installed on the device!", 200));
                    }
                } catch (SecurityException e) {
                    FastLogUtils.eF(TAG, "isLogin SecurityException");
                    jsCallback.invoke(Result.builder().fail("isLogin query provider failed!", 200));
                } finally {
                    // Closes the cursor on every path, including after a SecurityException.
                    IoUtils3.closeQuietly(cursor);
                }
            }
        });
    }

    /**
     * Parsed forms of the forceLogin request value: the string constants are what authorize
     * accepts, and the ints are what it stores in the bean.
     */
    private static final int FORCE_LOGIN_INT_0 = 0;
    private static final int FORCE_LOGIN_INT_1 = 1;
    private static final String FORCE_LOGIN_STR_0 = "0";
    private static final String FORCE_LOGIN_STR_1 = "1";

    /**
     * Content URI of the account provider's login state, shared by isLogin and hasLogin; both read
     * its hasLogin column.
     */
    private static final String CONTENT_HAS_LOGIN_URL = "content://com.huawei.hwid.api.provider/has_login";
    private static final String HAS_LOGIN_PARAM_NAME = "hasLogin";

    /**
     * Names for values the static hasLogin can return. It defaults to UID_NOT_LOGIN and otherwise
     * returns whatever int the provider row holds.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int UID_NOT_LOGIN = 0;
    public static final int UID_CHANGED = 2;

    /**
     * Queries the same provider as isLogin, but synchronously on the calling thread and without
     * the provider check. With a non-empty uid it passes selection "uid" and the uid as its
     * argument, and with a null or empty uid it queries without a selection. A missing or empty
     * cursor and a SecurityException both yield UID_NOT_LOGIN (0).
     */
    public static int hasLogin(Context context, String uid) {
        int hasLogin = UID_NOT_LOGIN;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(CONTENT_HAS_LOGIN_URL);
        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;

        if (!TextUtils.isEmpty(uid)) {
            selection = "uid";
            selectionArgs = new String[]{uid};
        }

        try {
            cursor = resolver.query(uri, null, selection, selectionArgs, null);
            FastLogUtils.iF(TAG, "selectionArgs: " + Arrays.toString(selectionArgs));
            if (cursor != null && cursor.moveToFirst()) {
                hasLogin = cursor.getInt(cursor.getColumnIndex(HAS_LOGIN_PARAM_NAME));
                FastLogUtils.iF(TAG, "cursor hasLogin result: " + hasLogin);
            }
        } catch (SecurityException e) {
            FastLogUtils.eF(TAG, "SecurityException");
            return UID_NOT_LOGIN;
        } finally {
            // The cursor is closed in finally, so the early return on SecurityException also
            // releases it.
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasLogin;
    }

    /**
     * Logs msg at error level even when there is no callback to answer, and otherwise invokes the
     * callback with code and msg.
     */
    private void callbackFailResult(JSCallback jsCallback, int code, String msg) {
        FastLogUtils.eF(TAG, msg);
        if (jsCallback != null) {
            Result failResult = Result.builder().fail(msg, code);
            jsCallback.invoke(failResult);
        }
    }

    /**
     * Returns the package name of the mini app that AppContext2 currently reports, or null when
     * none is set. checkUserSession treats null or empty as an error, and saveLoginInfo uses it as
     * the record key.
     */
    private String getPkgName() {
        AppInfo3 packageInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.getPackageName();
    }

    /**
     * Hashes the UTF-8 bytes of origin with SHA-256 and returns 64 upper-case hex characters. It
     * returns null if UTF-8 is not supported and an empty string if SHA-256 is unavailable, and
     * both results are stored and compared as uid hashes in HwidLoginSqlite. origin must not be
     * null; the callers pass only non-empty uids.
     */
    private String sha256(String origin) {
        try {
            return encryptByteBySHA256(origin.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {}
        return null;
    }

    /**
     * Converts each byte to two hex digits, masking with 0xFF so that negative bytes become 128 to
     * 255, then upper-cases the whole string. For example, {0x0A, (byte) 0xFF} gives "0a" + "ff",
     * which is returned as "0AFF".
     */
    private String byteArrayToHexString(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }

        int len = byteArray.length;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Values below 16 produce a single digit from toHexString, so the leading zero keeps
            // every byte at width two. Without it, {0x01, 0x23} and {0x12, 0x03} would both give
            // "123".
            if ((byteArray[i] & 0xFF) < 16) {
                buf.append("0" + Integer.toHexString(byteArray[i] & 0xFF));
            } else {
                buf.append(Integer.toHexString(byteArray[i] & 0xFF));
            }
        }
        // Locale.ENGLISH makes the upper-casing independent of the device locale, so hashes stored
        // under one locale still match under another.
        return buf.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns "" instead of throwing when SHA-256 is missing, so callers get a string without
     * handling NoSuchAlgorithmException.
     */
    private String encryptByteBySHA256(byte[] encryptByte) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            result = byteArrayToHexString(messageDigest.digest(encryptByte));
        } catch (NoSuchAlgorithmException e) {
            // result stays empty
        }
        return result;
    }

    /**
     * Page entry for reading the profile behind an access token. token is required, and an empty
     * one fails with 202; appid is optional and becomes "" when absent. Work goes on only for an
     * Activity context and a FastSDKInstance, and the reply comes from GetProfileManager through
     * the private overload.
     */
    @JSMethod(uiThread = false)
    public void getProfile(String jsonParam, final JSCallback jsCallback) {
        modifyUsedService();
        if (TextUtils.isEmpty(jsonParam) || jsCallback == null) {
            return;
        }

        final Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject reqJson = JSON.parseObject(jsonParam); // 获取参数
                if (reqJson == null) {
                    FastLogUtils.eF(TAG, "getProfile param empty!");
                    jsCallback.invoke(Result.builder().fail("getProfile param null", 202));
                    return;
                }
                String accessToken = reqJson.getString("token");

                if (TextUtils.isEmpty(accessToken)) {
                    FastLogUtils.eF(TAG, "getProfile param empty!");
                    jsCallback.invoke(Result.builder().fail("getProfile param empty", 202));
                    return;
                }

                // Unlike getPhoneNumber, a missing appid is allowed here and is sent on as an
                // empty string.
                String appId = reqJson.getString("appid");
                if (appId == null) {
                    appId = "";
                }
                if (mQASDKInstance instanceof FastSDKInstance) {
                    getProfile(appId, accessToken, context, jsCallback);
                }
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "hwaccount getprofile json exception.");
                jsCallback.invoke(Result.builder().fail("getProfile fail JSONException", 200));
            }
        }
    }

    /**
     * Page entry for the bound phone number. Both token and appid must be non-empty, or the call
     * fails with code 202, and parse errors give 200. It shares GetProfileManager with getProfile
     * and differs only in which fields the reply carries.
     */
    @JSMethod(uiThread = false)
    public void getPhoneNumber(String jsonParam, final JSCallback jsCallback) {
        modifyUsedService();
        if (TextUtils.isEmpty(jsonParam) || jsCallback == null) {
            return;
        }

        final Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject reqJson = JSON.parseObject(jsonParam); // 获取参数
                if (reqJson == null) {
                    FastLogUtils.eF(TAG, "getPhoneNumber param empty!");
                    jsCallback.invoke(Result.builder().fail("getPhoneNumber param null", 202));
                    return;
                }
                String accessToken = reqJson.getString("token");
                String appId = reqJson.getString("appid");

                // Both values are required here, while getProfile accepts a missing appid.
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(appId)) {
                    FastLogUtils.eF(TAG, "getPhoneNumber param empty!");
                    jsCallback.invoke(Result.builder().fail("getPhoneNumber param empty", 202));
                    return;
                }

                if (mQASDKInstance instanceof FastSDKInstance) {
                    getPhoneNumber(appId, accessToken, context, jsCallback);
                }
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "hwaccount getPhoneNumber json exception.");
                jsCallback.invoke(Result.builder().fail("getPhoneNumber fail JSONException", 200));
            }
        }
    }

    /**
     * Checks a mobile number through the HMS games mobile client.
     */
    @JSMethod(uiThread = false)
    public void checkMobile(final String jsonParam, final JSCallback jsCallback) {
        // From here on a null callback is tolerated, because callbackFailResult and the success
        // listener both check for null before invoking it.
        if (mQASDKInstance == null) {
            callbackFailResult(jsCallback, 200, "checkMobile: sdk instance is null!");
            return;
        }

        // Uses the UI context rather than getContext and requires it to be an Activity, because
        // both SDK clients below are created from an Activity.
        Context context = mQASDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            callbackFailResult(jsCallback, 200, "checkMobile: context isn't activity!");
            return;
        }

        final Activity activity = (Activity) context;
        // An ApiException comes from setSubAppId in sendCheckMobileRequestAndCallback and maps to
        // 200; any other exception, including a JSON parse error, maps to 202.
        try {
            JSONObject reqJson = JSON.parseObject(jsonParam);
            if (reqJson == null) {
                callbackFailResult(jsCallback, 202, "checkMobile: param is empty!");
                return;
            }
            sendCheckMobileRequestAndCallback(jsCallback, activity, reqJson);
        } catch (ApiException e) {
            callbackFailResult(jsCallback, 200, "checkMobile: set subAppId exception!");
        } catch (Exception e) {
            callbackFailResult(jsCallback, 202, "checkMobile: param is invalid!");
        }
    }

    /**
     * Initializes the apps client for the request's appId with the default game sign-in
     * parameters, and only after init succeeds sends the check itself on the JS thread. An init
     * failure replies with code 203 and the exception message.
     */
    private void sendCheckMobileRequestAndCallback(final JSCallback jsCallback, final Activity activity,
        final JSONObject reqJson) throws ApiException {
        // The key here is "appId" in camel case, unlike the "appid" read by authorize, getProfile
        // and getPhoneNumber.
        String appId = reqJson.getString("appId");
        JosAppsClient client = JosApps.getJosAppsClient(activity);
        client.setSubAppId(appId);
        client.init(new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, null))
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The check request is built on the JS thread, so its own setSubAppId failure
                    // is caught here; it can no longer reach the catch in checkMobile.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                sendCheckMobileRequest(jsCallback, activity, reqJson);
                            } catch (ApiException e) {
                                FastLogUtils.eF(TAG,
                                    "sendCheckMobileRequestAndCallback: set subAppId exception!");
                                callbackFailResult(jsCallback, 200, "checkMobile: set subAppId exception!");
                            }
                        }
                    };

                    switchToJsBridge(runnable);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    String errorMsg;
                    if (e != null) {
                        errorMsg = "checkMobile: call method exception:" + e.getMessage();
                    } else {
                        errorMsg = "checkMobile: call method exception.";
                    }

                    FastLogUtils.eF(TAG, "JosAppsClient init fail message = " + errorMsg);
                    callbackFailResult(jsCallback, 203, errorMsg);
                }
            });
    }

    /**
     * Reads the check fields from the request and calls the mobile client under the same appId. On
     * success the CheckResult fields are copied into the reply. A null result gives code 203, and
     * so does any failure.
     */
    private void sendCheckMobileRequest(final JSCallback jsCallback, Activity activity, JSONObject reqJson)
        throws ApiException {
        String appId = reqJson.getString("appId");
        String mobile = reqJson.getString("mobile");
        String gameAppId = reqJson.getString("gameAppId");
        String playerId = reqJson.getString("playerId");
        String ts = reqJson.getString("ts");
        String transactionId = reqJson.getString("transactionId");
        // The request key is "inputSign", its value is passed in the sign position, and the reply
        // uses the key "sign".
        String sign = reqJson.getString("inputSign");

        MobileClient mobileClient = Games.getMobileClient(activity);

        mobileClient.setSubAppId(appId);
        mobileClient.checkMobile(mobile, gameAppId, playerId, ts, transactionId, sign)
            .addOnSuccessListener(new OnSuccessListener<CheckResult>() {
                @Override
                public void onSuccess(CheckResult checkResult) {
                    if (jsCallback == null) {
                        return;
                    }
                    if (checkResult != null) {
                        JSONObject data = new JSONObject();
                        data.put("gameAppId", checkResult.getGameAppId());
                        data.put("playerId", checkResult.getPlayerId());
                        data.put("mobileCheckResult", checkResult.getMobileCheckResult());
                        data.put("ts", checkResult.getTs());
                        data.put("transactionId", checkResult.getTransactionId());
                        data.put("sign", checkResult.getSign());
                        jsCallback.invoke(Result.builder().success(data));
                    } else {
                        callbackFailResult(jsCallback, 203, "checkMobile: result is null!");
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    String errorMsg;
                    if (e != null) {
                        errorMsg = "checkMobile: call method exception:" + e.getMessage();
                    } else {
                        errorMsg = "checkMobile: call method exception.";
                    }
                    callbackFailResult(jsCallback, 203, errorMsg);
                }
            });
    }

    /**
     * Runs the task on this instance's JS runtime thread when a runtime is registered for its
     * instance id, and otherwise posts it to the bridge manager.
     */
    private void switchToJsBridge(Runnable runnable) {
        JsRuntime jsRuntime =
            JsRuntimeManager.getInstance().getRuntime(mQASDKInstance.getInstanceId());
        if (jsRuntime != null) {
            jsRuntime.runOnJsThread(runnable);
        } else {
            QABridgeManager.getInstance().post(runnable);
        }
    }

    /**
     * Checks that the current package has a recent code-mode login record and that the account
     * signed in now is the same one. It looks up the record time, rejects the record when it is
     * missing or older than 180 days, then runs a silent sign-in for the uid and compares its
     * SHA-256 hash with the stored one. Success replies {"result": "success"}, and each failure
     * uses code 200 with a reason in the message.
     */
    @JSMethod(uiThread = false)
    public void checkUserSession(String jsonParam, final JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }

        if (mQASDKInstance == null) {
            jsCallback.invoke(Result.builder().fail("sdk instance is null!", 200));
            return;
        }

        modifyUsedService();

        final Context context = mQASDKInstance.getContext();
        if (context == null) {
            jsCallback.invoke(Result.builder().fail("context is null!", 200));
            return;
        }

        // The record is keyed by the current package name, the same key that saveLoginInfo wrote.
        final String pkgName = getPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            jsCallback.invoke(Result.builder().fail("pkgname is null!", 200));
            return;
        }

        HwidLoginSqlite huaweiDatabase = new HwidLoginSqlite(context);
        long loginTime = huaweiDatabase.getLoginTime(pkgName);
        // A negative loginTime is answered as "no record", and the database is closed before
        // returning.
        if (loginTime < 0) {
            jsCallback.invoke(Result.builder().fail("check fail : no record", 200));
            huaweiDatabase.close();
            return;
        }
        long time = System.currentTimeMillis() - loginTime;
        // Computes 180 days in milliseconds: 180*24*60*60 = 15,552,000 as an int, then times 1000L
        // gives 15,552,000,000 as a long. The long literal matters because the full product
        // exceeds Integer.MAX_VALUE (2,147,483,647). An expired record is deleted before the reply
        // is sent.
        if (time > 180 * 24 * 60 * 60 * 1000L) {
            huaweiDatabase.removeRecord(pkgName);
            jsCallback.invoke(Result.builder().fail("check fail : expired", 200));
            huaweiDatabase.close();
            return;
        }
        // The database is closed before the asynchronous sign-in starts, and the success listener
        // opens its own connection.
        huaweiDatabase.close();

        AccountAuthParamsHelper helper =
                new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);

        // Only the uid is requested, since the comparison needs nothing else from the account.
        AccountAuthService service = AccountAuthManager.getService(context, helper.setUid().createParams());

        Task<AuthAccount> accountTask = service.silentSignIn();
        accountTask
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount authAccount) {
                        String uid = authAccount.getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            HwidLoginSqlite huaweiDatabase = new HwidLoginSqlite(context);
                            // The stored hash was written by saveLoginInfo with the same sha256,
                            // so a different account that is signed in now fails the comparison.
                            boolean isSessionSucc =
                                    huaweiDatabase.checkUserSessionSuccess(pkgName, sha256(uid));
                            huaweiDatabase.close();
                            if (isSessionSucc) {
                                Map<String, Object> data = new LinkedHashMap<>();
                                data.put("result", "success");
                                jsCallback.invoke(Result.builder().success(data));
                            } else {
                                jsCallback.invoke(Result.builder().fail("check fail!", 200));
                            }
                        } else {
                            jsCallback.invoke(Result.builder().fail("check fail!", 200));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int status = ((ApiException) e).getStatusCode();
                            jsCallback.invoke(Result.builder().fail("check fail,code:" + status, 200));
                        } else {
                            jsCallback.invoke(Result.builder().fail("check fail", 200));
                        }
                    }
                });
    }

    /**
     * Fetches the profile for the token and replies with only the phone number. ret 0 goes to
     * onCompletedGetPhoneNumber. Other values are logged with the label chosen for that value and
     * returned as code 200 with ret in the message, for example "getPhoneNumber fail: -3".
     */
    private void getPhoneNumber(final String appId, final String accessToken, final Context context,
        final JSCallback jsCallback) {
        GetProfileManager.IGetProfileCallback callback = new GetProfileManager.IGetProfileCallback() {
            @Override
            public void getProfile(int ret, ProfileBean bean) {
                if (ret == 0) {
                    onCompletedGetPhoneNumber(bean, jsCallback);
                } else {
                    if (ret == -2) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_NO_NET");
                    } else if (ret == -3) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_NET_ERROR");
                    } else if (ret == -1) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "getPhoneNumber CONFIG_RET_CODE_GW_ERROR" + ret);
                    }
                    jsCallback.invoke(Result.builder().fail("getPhoneNumber fail: " + ret, 200));
                }
            }
        };
        GetProfileManager.getInstance().getProfile(appId, accessToken, callback, context);
    }

    /**
     * Performs the same lookup as the phone-number overload but replies through
     * onCompletedGetProfile. Its failure messages have no separator, so ret -2 gives "getProfile
     * fail-2".
     */
    private void getProfile(final String appId, final String accessToken, final Context context,
        final JSCallback jsCallback) {
        GetProfileManager.IGetProfileCallback callback = new GetProfileManager.IGetProfileCallback() {
            @Override
            public void getProfile(int ret, ProfileBean bean) {
                if (ret == 0) {
                    onCompletedGetProfile(bean, jsCallback);
                } else {
                    if (ret == -2) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_NO_NET");
                    } else if (ret == -3) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_NET_ERROR");
                    } else if (ret == -1) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "getP CONFIG_RET_CODE_GW_ERROR" + ret);
                    }
                    jsCallback.invoke(Result.builder().fail("getProfile fail" + ret, 200));
                }
            }
        };
        GetProfileManager.getInstance().getProfile(appId, accessToken, callback, context);
    }

    /**
     * Replies {"phoneNumber": ...} when the profile has a mobile number, and code 203 when the
     * number is empty.
     */
    private void onCompletedGetPhoneNumber(ProfileBean profile, JSCallback callback) {
        if (callback == null) {
            return;
        }

        if (profile == null) {
            return;
        }

        JSONObject response = new JSONObject();
        try {
            if (!TextUtils.isEmpty(profile.getMobileNumber())) {
                response.put("phoneNumber", profile.getMobileNumber());
                callback.invoke(Result.builder().success(response));
            } else {
                callback.invoke(
                    Result.builder().fail("getPhoneNumber fail: not phone number bound or service unavailable.", 203));
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getPhoneNumber: JSONException.");
            callback.invoke(Result.builder().fail("getPhoneNumber fail JSONException", 200));
        }
    }

    /**
     * Sends openid and unionid as they are; nickname, avatar.default and mobilenumber are added
     * only when they are non-empty.
     */
    private void onCompletedGetProfile(ProfileBean profile, JSCallback callback) {
        if (callback == null) {
            return;
        }

        if (profile == null) {
            return;
        }

        JSONObject response = new JSONObject();
        try {
            response.put("openid", profile.getOpenId());
            response.put("unionid", profile.getUnionId());

            if (!TextUtils.isEmpty(profile.getDisplayName())) {
                response.put("nickname", profile.getDisplayName());
            }

            if (!TextUtils.isEmpty(profile.getHeadPictureURL())) {
                JSONObject avatar = new JSONObject();
                avatar.put("default", profile.getHeadPictureURL());
                response.put("avatar", avatar);
            }

            // The key here is lower-case "mobilenumber", unlike the "phoneNumber" used by
            // onCompletedGetPhoneNumber.
            if (!TextUtils.isEmpty(profile.getMobileNumber())) {
                response.put("mobilenumber", profile.getMobileNumber());
            }

            callback.invoke(Result.builder().success(response));
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getprofile: JSONException.");
            callback.invoke(Result.builder().fail("getprofile fail JSONException", 200));
        }
    }

    /**
     * Joins the granted scopes into one string, mapping each SDK scope URI back to its page name
     * when the reverse map knows it. Each entry is followed by a backslash and a comma, and the
     * last such pair is cut off. For example, the base profile scope and an unmapped URI u give
     * "scope.baseProfile\,u". A null or empty set gives "".
     */
    private String getscopeFromHms(Context context, Set<Scope> scopes) {
        if (scopes != null) {
            StringBuffer scopeBuffer = new StringBuffer();
            for (Scope scope : scopes) {
                String scopeuriString = scope.getScopeUri();
                String scopeStr = getReverseScopeMap(context).get(scopeuriString);
                if (!TextUtils.isEmpty(scopeStr)) {
                    // "\\," in Java source is two characters, which is why the trim below removes
                    // length - 2.
                    scopeBuffer.append(scopeStr + "\\,");
                } else {
                    scopeBuffer.append(scope.getScopeUri() + "\\,");
                }
            }
            // Any appended entry adds at least two characters, so length > 1 means at least one
            // scope was added.
            int length = scopeBuffer.length();
            if (length > 1) {
                String scopeStr = scopeBuffer.substring(0, length - 2);
                return scopeStr;
            }
        }
        return "";
    }

    /**
     * Turns the page's space-separated scope names into SDK Scope objects, using the configured
     * string for known names and the name itself otherwise. For example, "scope.email custom"
     * gives a Scope with the configured email string and Scope("custom"). Null or blank input
     * gives an empty list.
     */
    private List<Scope> getScopeList(Context context, String scope) {
        List<Scope> scopeList = new ArrayList<>();
        if (!TextUtils.isEmpty(scope)) {
            String[] scopeArr = scope.trim().split("\\s+");
            for (String scopeItem : scopeArr) {
                String hmsScopeStr = getScopeMap(context).get(scopeItem);
                if (!TextUtils.isEmpty(hmsScopeStr)) {
                    scopeList.add(new Scope(hmsScopeStr));
                } else {
                    scopeList.add(new Scope(scopeItem));
                }
            }
        }
        return scopeList;
    }

    /**
     * Fills the map once, under the class lock, from three keys of the bundled
     * fast_sdk_server_config.json. Later calls return the same map whatever context they pass, and
     * the lock keeps two threads from building it at the same time.
     */
    @NonNull
    private Map<String, String> getScopeMap(Context context) {
        synchronized(HwAccount.class) {
            if (mScopeMap == null) {
                mScopeMap = new HashMap<>(2);
                mScopeMap.put("scope.baseProfile",
                        AssetReader.readConfigValue(context, "fast_sdk_server_config.json",
                                "scopeBaseProfile"));
                mScopeMap.put("scope.mobileNumber",
                        AssetReader.readConfigValue(context, "fast_sdk_server_config.json",
                                "scopeMobileNumber"));
                mScopeMap.put("scope.email",
                        AssetReader.readConfigValue(context, "fast_sdk_server_config.json",
                                "scopeEmail"));
            }
        }
        return mScopeMap;
    }

    /**
     * Inverse of getScopeMap, built the same way. Its keys are the configured values, so if two
     * config keys held the same value, the later put would win.
     */
    @NonNull
    private Map<String, String> getReverseScopeMap(Context context) {
        synchronized(HwAccount.class) {
            if (mHmsScopeMap == null) {
                mHmsScopeMap = new HashMap<>(2);
                mHmsScopeMap.put(AssetReader.readConfigValue(context, "fast_sdk_server_config.json",
                        "scopeBaseProfile"), "scope.baseProfile");
                mHmsScopeMap.put(AssetReader.readConfigValue(context, "fast_sdk_server_config.json",
                        "scopeMobileNumber"), "scope.mobileNumber");

                mHmsScopeMap.put(AssetReader.readConfigValue(context, "fast_sdk_server_config.json",
                        "scopeEmail"), "scope.email");
            }
        }
        return mHmsScopeMap;
    }

    /**
     * Marks the current package as having used this service in AppContext2, and does nothing for a
     * null instance or one that is not a FastSDKInstance. authorize, getProfile, getPhoneNumber
     * and checkUserSession call it at their start.
     */
    private void modifyUsedService() {
        if (mQASDKInstance == null) {
            return;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            AppInfo3 packageInst = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
            AppContext2.INSTANCE.setServiceUsed(packageInst.getPackageName(), true);
        }
    }

    /**
     * Writes the login record that checkUserSession reads: the package name, the current time and
     * the SHA-256 hash of the uid from a fresh silent sign-in. A failed sign-in or an empty uid
     * only logs, leaving any earlier record untouched.
     */
    private void saveLoginInfo(final String pkgName) {
        // The sign-in is started on the main thread by posting to its looper, whatever thread
        // handleAuthorizeSuccess ran on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Context context = mQASDKInstance.getContext();
                if (context == null) {
                    return;
                }

                AccountAuthParamsHelper helper =
                        new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM);

                AccountAuthService service =
                        AccountAuthManager.getService(context,helper.setUid().createParams());

                Task<AuthAccount> accountTask = service.silentSignIn();

                accountTask
                        .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                            @Override
                            public void onSuccess(AuthAccount authAccount) {
                                String uid = authAccount.getUid();
                                if (!TextUtils.isEmpty(uid)) {
                                    HwidLoginSqlite huaweiDatabase = new HwidLoginSqlite(context);
                                    // The time is taken when this silent sign-in succeeds, not
                                    // when authorization completed, and it starts the 180-day
                                    // window that checkUserSession enforces.
                                    huaweiDatabase.saveLoginInfo(pkgName, System.currentTimeMillis(), sha256(uid));
                                    huaweiDatabase.close();
                                } else {
                                    FastLogUtils.iF(TAG,
                                            "saveLoginInfo silent login success but uid is null.");
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof ApiException) {
                                    int status = ((ApiException) e).getStatusCode();
                                    FastLogUtils.eF(TAG, "saveLoginInfo silent login fail, status : " + status);
                                } else {
                                    FastLogUtils.eF(TAG, "saveLoginInfo silent login fail.");
                                }
                            }
                        });
            }
        });
    }
}
