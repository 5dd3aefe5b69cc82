/*
 * Wraps the HMS account kit for mini-program login, authorization-code and phone-number requests,
 * and keeps process-wide static state: the cached accountInfo, a login flag with a future that
 * waiters block on, pending callbacks keyed by activity request code, and logout callbacks. Login
 * and phone-number requests first pass McpManager.verifyApp with the app fingerprint, then try a
 * silent sign-in. Retryable failures open the sign-in activity and park the callback until
 * onActivityResult takes it back. Phone-number requests also ask a server whether a number is
 * bound, and may go through a bind-account activity. An account-removal broadcast resets login
 * state and runs the registered logout callbacks.
 */
package com.huawei.ascf.framework.capability.hmsservices;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.constant.RequestCode;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.DeviceInfoUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.dialog.DialogUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthType;
import com.huawei.ascf.framework.capability.hmsservices.session.AscfSessionService;
import com.huawei.ascf.framework.capability.mcp.McpManager;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACCOUNT 服务封装类
 */
public class AscfAccountService {
    private static final String TAG = "AscfAccountService";

    /**
     * Key, not a URL, looked up in ascf_urls_config.json to get the account-flags scope used by
     * silentAuthWithFlags.
     */
    private static final String HM_INFORMED_URL = "hwid_scope_account_flags";

    /**
     * Key looked up in the same config file to get the phone-number scope used by
     * createPhoneNumberAuthService.
     */
    private static final String HM_INFORMED_SCOPE_URL = "hwid_scope_phone_number";

    /**
     * Fixed request code for the bind-account activity. onActivityResult handles it specially only
     * when the result is RESULT_OK.
     */
    private static final int REQUEST_BINDACCOUNT = 1002;

    /**
     * HMS status codes after which a failed silent sign-in falls back to the interactive sign-in
     * intent instead of failing. For example, 2002 starts the intent, while 2003 is mapped and
     * reported.
     */
    private static final Set<Integer> retryStatusCodes = new HashSet<Integer>() {
        {
            add(2001);
            add(2002);
            add(2004);
            add(2007);
        }
    };

    /**
     * Translates HMS status codes into framework error codes. For example, 2001 becomes
     * 1001502001, while a code absent here, such as 2004, becomes 1001502009 in mapStatusCode.
     */
    private static final Map<Integer, Integer> statusCodeMap = new HashMap<Integer, Integer>() {
        {
            put(2001, 1001502001);
            put(2002, 1001502002);
            put(2003, 1001502003);
            put(2005, 1001502005);
            put(2012, 1001502012);
            put(2013, 1001500002);
        }
    };

    /**
     * Run on the account-removal broadcast. Because this is a set, adding the same Runnable twice
     * keeps a single entry.
     */
    private static final Set<Runnable> logoutCallbacks = new HashSet<>();

    /**
     * Callbacks waiting for an activity result, keyed by request code. takeAuthCallback removes
     * each entry, so a registration is answered at most once.
     */
    private static final Map<Integer, IResult<AuthResult>> authCallbacks = new ConcurrentHashMap<>();

    /**
     * In-memory copy of the last successful sign-in. It is replaced wholesale on failure or
     * account removal and persisted by saveAccountInfo.
     */
    private static AccountInfo accountInfo = new AccountInfo();

    /**
     * Completed with true or false once per login round; resetLoginState installs a fresh one so
     * waitForLogin blocks again.
     */
    private static CompletableFuture<Boolean> loginFuture = new CompletableFuture<>();

    /**
     * Changed only inside the synchronized state methods and read without the lock by
     * waitForLogin, which is why it is volatile.
     */
    public static volatile boolean isLogin = false;

    private static AccountRemoveBroadcastReceiver accountRemoveReceiver;

    /**
     * Records whether the current phone-number flow asked for the risk level, so onActivityResult
     * can rebuild the same scopes after binding. Being thread-local, a value set on one thread is
     * not seen on another.
     */
    private static final ThreadLocal<Boolean> bindFlag = new ThreadLocal<>();

    /**
     * One shared instance, added as a logout callback by queryAccountId. It therefore occupies a
     * single slot in logoutCallbacks however often it is added.
     */
    private static final Runnable clearAccountInfoTask = () -> {
        clearAccountInfo();
    };

    /**
     * Drops both the in-memory cache and its persisted copy under AscfAccountInfoSPKey.
     */
    private static void clearAccountInfo() {
        accountInfo = new AccountInfo();
        SharePreferencesUtil.removeKey("AscfAccountInfoSPKey");
    }

    /**
     * 重置登录信息
     */
    public static synchronized void resetLoginState() {
        AscfTrace.i(TAG, "resetIsLogin start");
        isLogin = false;
        // A completed future cannot be completed again, so a new login round needs a fresh one.
        loginFuture = new CompletableFuture<>();
    }

    /**
     * 设置登录失败标志
     */
    public static synchronized void setLoginFailed() {
        AscfTrace.i(TAG, "setIsLoginFailed start, isLogin = " + isLogin);
        // Only completes when no success has been recorded; once isLogin is true the future
        // already holds true and a later failure changes nothing.
        if (!isLogin) {
            loginFuture.complete(false);
        }
    }

    /**
     * 设置登录成功标志
     */
    public static synchronized void setLoginSuccess() {
        AscfTrace.i(TAG, "setIsLoginSuccess start, isLogin = " + isLogin);
        // The isLogin guard makes repeated successes no-ops until resetLoginState clears it.
        if (!isLogin) {
            isLogin = true;
            loginFuture.complete(true);
        }
    }

    private static void saveAccountInfo() {
        Context context = AscfFramework.getContext();
        String currentProcess = ProcessUtil.getCurrentProcessName(context);
        // The pid is recorded only in the main process, whose name equals the package name; other
        // processes leave that field unchanged.
        if (context.getPackageName().equals(currentProcess)) {
            accountInfo.setDaemonPid(android.os.Process.myPid());
        }

        // Stored as JSON. When reached through updateAccountInfo this runs on a worker thread.
        SharePreferencesUtil.saveDecryptedString("AscfAccountInfoSPKey", JsonUtil.toJsonStr(accountInfo));
    }

    /**
     * 等待登录结果
     *
     * @return 等待登录结果
     */
    public static boolean waitForLogin() {
        AscfTrace.i(TAG, "waitForLogin start, isLogin = " + isLogin);
        // Returns at once when already logged in. Otherwise join blocks the caller until
        // setLoginSuccess or setLoginFailed completes the current future.
        return isLogin || loginFuture.join();
    }

    /**
     * get OpenID
     *
     * @return OpenID
     */
    public static String getOpenID() {
        return accountInfo.getOpenID();
    }

    /**
     * login
     *
     * @param activity activity
     * @param appId    直接登录的小程序id
     * @param callback callback
     */
    public static void loginWithAppId(final Activity activity, String appId,
        final IResult<AuthResult> callback) {
        // Invalid input returns without ever invoking the callback.
        if (activity == null || callback == null) {
            AscfTrace.w(TAG, "loginWithAppId but param is invalid");
            return;
        }
        // 根据fingerprint来参与登录校验
        AscfTrace.i(TAG, "loginWithAppId");
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        // A missing app instance also returns without a callback.
        if (instance == null) {
            AscfTrace.w(TAG, "instance is not found");
            return;
        }
        // Verification is asynchronous; the flow continues in loginWithMcpResult with the outcome.
        McpManager.verifyApp(appId, instance.getPkgInfo().getFingerprint(),
            isSuccess -> loginWithMcpResult(callback, activity, appId, isSuccess));
    }

    public static boolean checkHasLoginHWAccount() {
        // Asks the HMS account provider whether a Huawei ID is signed in; a hasLogin column value
        // of 1 means yes.
        Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
        boolean hasLogin = false;
        Cursor cursor = null;
        try {
            Context context = AscfFramework.getContext();
            if (context == null) {
                return false;
            }
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                AscfTrace.e(TAG, "checkHasLoginHWAccount contentResolver is null", false);
                return false;
            }
            cursor = contentResolver.query(uri, null, null, null, null);
            // A null or empty cursor leaves hasLogin false.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                hasLogin = (index == 1);
            }
        } catch (SecurityException e) {
            AscfTrace.e(TAG, "checkHasLoginHWAccount SecurityException Login fail ", false);
        } catch (Throwable e) {
            AscfTrace.e(TAG, "checkHasLoginHWAccount Login fail ", false);
        } finally {
            // The cursor is closed on every path after a query; the early returns happen before
            // one exists.
            if (cursor != null) {
                cursor.close();
            }
        }
        AscfTrace.i(TAG, "checkHasLoginHWAccount hasLogin = " + hasLogin, false);
        return hasLogin;
    }

    /**
     * 获取登录手机号
     *
     * @param activity activity
     * @param appId    小程序id
     * @param callback callback
     */
    public static void getPhoneNumberAndRiskLevel(Activity activity, String appId, IResult<AuthResult> callback) {
        if (activity == null || TextUtils.isEmpty(appId) || callback == null) {
            AscfTrace.w(TAG, "getPhoneNumberAndRiskLevel but param is invalid");
            return;
        }
        AscfTrace.i(TAG, "getPhoneNumberAndRiskLevel");
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        if (instance == null) {
            AscfTrace.w(TAG, "instance is not found");
            return;
        }
        McpManager.verifyApp(appId, instance.getPkgInfo().getFingerprint(),
            isSuccess -> getPhoneNumberAndRiskLevelMcpResult(callback, activity, appId, isSuccess));
    }

    /**
     * 判断一个错误码对应的调用结果是否属于可重试的范畴
     *
     * @param result AuthResult
     * @return 是否可重试
     */
    public static boolean shouldRetryAuth(AuthResult result) {
        if (result == null) {
            return false;
        }

        final int errorCode = result.getErrorCode();

        // 1001502005 (mapped from HMS 2005) is always retryable and 1001502012 (from 2012) never
        // is. Any other code, including one from a null-free result with no error, is retryable
        // only while the network is unavailable.
        if (errorCode == 1001502005) {
            return true;
        }

        if (errorCode == 1001502012) {
            return false;
        }

        // 断网
        return !DeviceInfoUtil.isNetworkAvailable(AscfFramework.getContext());
    }

    private static void loginWithMcpResult(IResult callback, Activity activity, String appId, Boolean isSuccess) {
        // Failed fingerprint verification is reported with McpManager's login error code and
        // message, and HMS is never contacted.
        if (!isSuccess) {
            AscfTrace.w(TAG, McpManager.getFingerprintErrorMessage());
            AuthResult authResult = new AuthResult(false);
            authResult.setErrorCode(McpManager.getLoginErrorCode());
            authResult.setErrorMsg(McpManager.getFingerprintErrorMessage());
            callback.onResult(authResult);
            return;
        }
        final AccountAuthService authService = createAccountAuthService(activity, appId, null, callback);
        // Null means setSubAppId failed, and createAccountAuthService has already reported the
        // error to the callback.
        if (authService == null) {
            return;
        }
        silentSignIn(activity, authService, callback);
    }

    /**
     * 获取 authCode
     *
     * @param callback 回调函数
     */
    public static void requestAuthCode(final IResult<String> callback) {
        if (callback == null) {
            AscfTrace.i(TAG, "callback null");
            return;
        }
        final String existAuthCode = accountInfo.getAuthCode();
        // The cache window is 4 × 60 × 1000 = 240000 ms. A code refreshed at time t is served at t
        // + 3 min, but at t + 5 min a new sign-in runs.
        final boolean authCodeValid = ((System.currentTimeMillis() - accountInfo.getRefreshTimeStamp())
            < 4 * 60 * 1000);
        if (!TextUtils.isEmpty(existAuthCode) && authCodeValid) {
            AscfTrace.i(TAG, "requestAuthCode callback with cache");
            // The cached code is cleared as it is handed out, so each code is served from cache at
            // most once.
            accountInfo.setAuthCode(null);
            callback.onResult(existAuthCode);
            return;
        }
        AscfTrace.i(TAG, "requestAuthCode with new authCode");
        Activity activity = AppInstanceManager.getContainerActivity();
        // Without a container activity the callback gets an empty string, the same value
        // deliverAuthCode uses for failure.
        if (activity == null) {
            AscfTrace.w(TAG, "can not find activity");
            callback.onResult("");
            return;
        }
        // Forces a fresh sign-in. queryAccountId's wrapper stores the new code in the cache first,
        // then deliverAuthCode clears it, so a freshly fetched code is not served again from
        // cache.
        AscfAccountService.queryAccountId(activity, authResult -> {
            deliverAuthCode(callback, authResult);
        }, true);
    }

    private static void getPhoneNumberAndRiskLevelMcpResult(IResult callback, Activity activity, String appId,
        Boolean isSuccess) {
        if (!isSuccess) {
            AscfTrace.w(TAG, McpManager.getFingerprintErrorMessage());
            AuthResult authResult = new AuthResult(false);
            authResult.setErrorCode(McpManager.getLoginErrorCode());
            authResult.setErrorMsg(McpManager.getFingerprintErrorMessage());
            callback.onResult(authResult);
            return;
        }
        // true adds the riskLevel scope alongside the phone-number scope.
        silentAuthWithFlags(activity, appId, true, callback);
    }

    @Nullable
    private static IResult<AuthResult> takeAuthCallback(int paramRequestCode) {
        // Removing both reads and unregisters the callback, so a duplicate result for the same
        // code finds nothing.
        return authCallbacks.remove(paramRequestCode);
    }

    private static void silentSignIn(Activity activity, AccountAuthService authService, IResult<AuthResult> callback) {
        // The success listener delivers the account; the failure listener may escalate to the
        // interactive sign-in in handleAuthException.
        Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(authAccount -> deliverAccountResult(callback, authAccount));
        task.addOnFailureListener(exception -> handleAuthException(callback, authService, activity, exception));
    }

    /**
     * get uid
     *
     * @return uid
     */
    public static String getUid() {
        return accountInfo.getUid();
    }

    private static void showBindPhoneDialog(Activity activity, IResult<AuthResult> callback) {
        // One handler launches the bind-account activity and the other ends the flow with a failed
        // AuthResult.
        DialogUtil.showConfirmDialog(activity,
            activity.getString(R.string.account_center_bind_phone), activity
            .getString(R.string.account_center_bind_phone_number_hint),
            (dialog, which) -> startBindAccount(activity, callback, dialog, which),
            activity.getString(R.string.account_center_bind_manually),
            (dialog, which) -> onBindDialogCancel(callback, dialog, which));
    }

    private static void deliverAuthCode(IResult callback, AuthResult authResult) {
        // Failures reach the caller only as an empty string.
        if (!authResult.isSuccess()) {
            callback.onResult("");
        } else {
            // The code handed out here is removed from the cache so requestAuthCode will not reuse
            // it.
            accountInfo.setAuthCode(null);
            callback.onResult(authResult.getCode());
        }
    }

    private static void updateAccountInfo(AuthResult authResult, Runnable onComplete) {
        AscfTrace.i(TAG, "updateAccountInfo authResult.isSuccess() = " + authResult.isSuccess());
        // On success the timestamp is refreshed, which restarts requestAuthCode's four-minute
        // window, and the login future completes with true.
        if (authResult.isSuccess()) {
            accountInfo.setRefreshTimeStamp(System.currentTimeMillis());
            accountInfo.setOpenID(authResult.getOpenID());
            accountInfo.setUid(authResult.getUid());
            accountInfo.setAuthCode(authResult.getCode());
            accountInfo.setAgeRange(authResult.getAgeRange());
            accountInfo.setCountryCode(authResult.getCountry());
            setLoginSuccess();
        } else {
            // On failure the whole cache is emptied, and setLoginFailed completes the future with
            // false unless a login already succeeded.
            accountInfo = new AccountInfo();
            setLoginFailed();
        }
        // Persisting runs on a worker thread. onComplete, if given, runs on the UI thread after
        // the save.
        ThreadUtil.execute(() -> {
            saveAccountInfoAndRun(onComplete);
        });
    }

    /**
     * query open id
     *
     * @param activity        activity
     * @param callback        回调函数
     * @param isForceNeedGrs  true，总是重新请求；false，优先使用缓存
     */
    public static void queryAccountId(Activity activity, IResult<AuthResult> callback, boolean isForceNeedGrs) {
        // Runs before the parameter checks on every call, but the set keeps one copy, and a null
        // activity makes addAccountRemoveCallback ignore the call.
        addAccountRemoveCallback(activity, clearAccountInfoTask);

        if (activity == null || callback == null) {
            AscfTrace.w(TAG, "silentLogin but param is invalid");
            return;
        }
        // The cache is used only when not forced and accountInfo reports itself valid. Unlike
        // requestAuthCode, the cached code is returned here without being cleared.
        if ((!isForceNeedGrs) && accountInfo.isValid()) {
            AscfTrace.i(TAG, "queryAccountId callback with cache");
            AuthResult result = new AuthResult();
            result.setSuccess(true);
            result.setOpenID(accountInfo.getOpenID());
            result.setCode(accountInfo.getAuthCode());
            result.setUid(accountInfo.getUid());
            result.setAgeRange(accountInfo.getAgeRange());
            result.setCountry(accountInfo.getCountryCode());
            callback.onResult(result);
            return;
        }
        AscfTrace.i(TAG, "queryAccountId start");

        List<Scope> scopeList = new ArrayList<>();
        // Age-range and country scopes let the sign-in result fill the matching cache fields.
        scopeList.add(new Scope("https://www.huawei.com/auth/account/age.range"));
        scopeList.add(new Scope("https://www.huawei.com/auth/account/country"));

        AccountAuthParams option = new AccountAuthParamsHelper()
            .setId()
            .setUid()
            .setScopeList(scopeList)
            .setAuthorizationCode()
            .createParams();

        AccountAuthService authService = AccountAuthManager.getService(activity, option);
        // Updates the cache before forwarding, so the caller already sees the new accountInfo.
        // Only the disk write happens later.
        IResult<AuthResult> saveCallback = new IResult<AuthResult>() {
            @Override
            public void onResult(AuthResult result) {
                updateAccountInfo(result,null);
                callback.onResult(result);
            }
        };
        silentSignIn(activity, authService, saveCallback);
    }

    /**
     * 判断是否存在指定请求码的待处理回调
     *
     * @param requestCode 请求码
     * @return 包含了指定RequestCode的Listener是否存在
     */
    public static boolean hasPendingCallback(int requestCode) {
        return authCallbacks.containsKey(requestCode);
    }

    /**
     * remove AccountRemove Callback
     *
     * @param paramCallback 待删除的回调
     */
    public static void removeAccountRemoveCallback(Runnable paramCallback) {
        if (paramCallback != null) {
            logoutCallbacks.remove(paramCallback);
        }
    }

    /**
     * create AccountAuthService
     *
     * @param activity  上下文
     * @param appId     小程序id
     * @param scopeList scope列表
     * @param callback  回调
     * @return AccountAuthService
     */
    public static AccountAuthService createAccountAuthService(Activity activity,
        String appId, List<Scope> scopeList, IResult<AuthResult> callback) {
        AccountAuthParamsHelper helper = new AccountAuthParamsHelper()
            .setId()
            .setIdToken()
            .setAuthorizationCode()
            .setScopeList(scopeList);

        if (scopeList != null) {
            helper.setScopeList(scopeList);
        }

        AccountAuthService authService = AccountAuthManager.getService(activity, helper.createParams());

        // 设置subAppId
        try {
            // setSubAppId may throw ApiException; the error then goes to the callback and null is
            // returned, so callers must stop on null.
            authService.setSubAppId(appId);
            AscfTrace.i(TAG, "setSubAppId: " + appId);
            return authService;
        } catch (ApiException e) {
            AscfTrace.e(TAG, "setSubAppId ApiException", e);
            callback.onResult(apiExceptionToResult(e));
            return null;
        }
    }

    /**
     * getPhoneNumber
     *
     * @param activity     activity
     * @param appId        小程序id
     * @param callback     callback
     */
    public static void getPhoneNumber(final Activity activity, String appId,
        final IResult<AuthResult> callback) {
        if (activity == null || TextUtils.isEmpty(appId) || callback == null) {
            AscfTrace.w(TAG, "getPhoneNumber but param is invalid");
            return;
        }
        AscfTrace.i(TAG, "getPhoneNumber");
        // 根据fingerprint来参与登录校验
        AppInstance instance = AppInstanceManager.getCurrentInstance();
        if (instance == null) {
            AscfTrace.w(TAG, "instance is not found");
            return;
        }
        McpManager.verifyApp(appId, instance.getPkgInfo().getFingerprint(),
            isSuccess -> getPhoneNumberMcpResult(callback, activity, appId, isSuccess));
    }

    private static void getPhoneNumberMcpResult(IResult callback, Activity activity, String appId, Boolean isSuccess) {
        if (!isSuccess) {
            AscfTrace.w(TAG, McpManager.getFingerprintErrorMessage());
            AuthResult authResult = new AuthResult(false);
            authResult.setErrorCode(McpManager.getLoginErrorCode());
            authResult.setErrorMsg(McpManager.getFingerprintErrorMessage());
            callback.onResult(authResult);
            return;
        }
        silentAuthWithFlags(activity, appId, false, callback);
    }

    @Nullable
    private static AccountAuthService createPhoneNumberAuthService(Activity activity, String appId, IResult callback,
        boolean acquireRiskLevel) {
        AccountAuthParamsHelper helper = new AccountAuthParamsHelper();
        helper.setId();
        helper.setIdToken();
        helper.setAuthorizationCode();
        List<Scope> scopeList = new ArrayList<>();
        // The phone-number scope name comes from the config file; when the risk level is
        // requested, a second scope named riskLevel is added.
        scopeList.add(new Scope(JsonUtil.getObjectString(activity,
            "ascf_urls_config.json", HM_INFORMED_SCOPE_URL, "")));
        if (acquireRiskLevel) {
            scopeList.add(new Scope("riskLevel"));
        }
        helper.setScopeList(scopeList);

        AccountAuthService authService = AccountAuthManager.getService(activity, helper.createParams());
        try {
            authService.setSubAppId(appId);
            AscfTrace.i(TAG, "setSubAppId: " + appId);
            return authService;
        } catch (ApiException e) {
            AscfTrace.e(TAG, "setSubAppId ApiException", e);
            callback.onResult(apiExceptionToResult(e));
            return null;
        }
    }

    private static void deliverAccountResult(IResult callback, AuthAccount authAccount) {
        callback.onResult(accountToAuthResult(authAccount));
    }

    private static void handleAuthException(IResult callback, AccountAuthService authService, Activity activity,
        Exception exception) {
        // Errors that are not ApiException get a default AuthResult, with no status mapping
        // applied.
        if (!(exception instanceof ApiException)) {
            AscfTrace.e(TAG, "doAuth unExpect exception", exception);
            callback.onResult(new AuthResult());
            return;
        }
        final ApiException e = (ApiException) exception;
        final int statusCode = e.getStatusCode();
        // Retryable codes switch to the interactive sign-in. The callback is parked under a fresh
        // request code and answered later by onActivityResult. Example: 2002 launches the intent,
        // while 2003 returns 1001502003 directly.
        if (retryStatusCodes.contains(statusCode)) {
            AscfTrace.i(TAG, "doAuth need authorize or login, statusCode: " + statusCode);
            Intent signInIntent = authService.getSignInIntent();
            signInIntent.putExtra("intent.extra.isfullscreen", true);
            int requestCode = RequestCode.nextRequestCode();
            putAuthCallback(requestCode, callback);
            activity.startActivityForResult(signInIntent, requestCode);
        } else {
            callback.onResult(apiExceptionToResult(e));
        }
    }

    private static void silentAuthWithFlags(Activity activity, String appId, boolean acquireRiskLevel,
        IResult<AuthResult> callback) {
        // Remembered for onActivityResult in case the flow reaches the bind-account activity;
        // several failure exits below remove it.
        bindFlag.set(acquireRiskLevel);
        List<Scope> scopeList = new ArrayList<>();
        // This first step only fetches an authorization code under the account-flags scope; the
        // phone-number scope is requested later in checkPhoneNumber.
        scopeList.add(new Scope(JsonUtil.getObjectString(activity,
            "ascf_urls_config.json", HM_INFORMED_URL, "")));

        AccountAuthParams option = new AccountAuthParamsHelper()
            .setId()
            .setUid()
            .setScopeList(scopeList)
            .setAuthorizationCode()
            .createParams();
        AccountAuthService authService = AccountAuthManager.getService(activity, option);
        IResult<AuthResult> callback2 = result2 -> onAccountFlagsResult(callback, activity,
            appId, acquireRiskLevel, result2);
        silentSignIn(activity, authService, callback2);
    }

    private static void onAccountFlagsResult(IResult callback, Activity activity, String appId,
        boolean acquireRiskLevel, AuthResult result2) {
        // A failed flags sign-in ends the flow here and forwards that failure unchanged.
        if (!result2.isSuccess()) {
            AscfTrace.e(TAG, "get authCode with account flags failed.");
            bindFlag.remove();
            callback.onResult(result2);
            return;
        }
        // 构造参数并执行网络请求
        ThreadUtil.execute(() -> {
            dispatchAuthCode(activity, appId, callback, result2, acquireRiskLevel);
        });
    }

    private static void dispatchAuthCode(Activity activity, String appId, IResult callback, AuthResult result2,
        boolean acquireRiskLevel) {
        checkPhoneNumber(activity, appId, callback, result2.getCode(), acquireRiskLevel);
    }

    private static void checkPhoneNumber(final Activity activity, String appId, final IResult<AuthResult> result, final String authCode,
        final boolean acquireRiskLevel) {
        final AccountAuthService authService =
            createPhoneNumberAuthService(activity, appId, result, acquireRiskLevel);
        // Null means setSubAppId failed, and createPhoneNumberAuthService has already reported to
        // the callback, so nothing more is sent.
        if (authService == null) {
            AscfTrace.e(TAG, "getPhoneNumAuthService fail");
            return;
        }

        PhoneNumberCheckRequest phoneNumberCheckRequest = new PhoneNumberCheckRequest();
        // The server receives the session client id and the flags-scoped authorization code, and
        // replies whether a phone number is bound.
        phoneNumberCheckRequest.setClientId(AscfSessionService.appId);
        phoneNumberCheckRequest.setCode(authCode);
        final Request request = OkHttpUtil.buildAuthRequest(DomainAddressHelper.getPhoneNumberCheckUrl(),
            phoneNumberCheckRequest,
            QcAuthType.SESSION_AUTH);
        // If no request can be built, the result is a plain failure and no network call is made.
        if (request == null) {
            AscfTrace.e(TAG, "doAuthAndCheckPhoneNumber error, request is null.");
            result.onResult(new AuthResult(false));
            return;
        }
        OkHttpUtil.enqueue(request, new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AscfTrace.e(TAG, "checkPhoneNumber error, response onFailure. detail: " + e.getMessage());
                // Network errors become a plain failure without an error code.
                result.onResult(new AuthResult(false));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                AscfTrace.i(TAG, "doAuthAndCheckPhoneNumber response code: " + response.code());

                String responseBody = null;

                if (response.body() != null) {
                    // string() consumes the body, so it is read exactly once into responseBody.
                    responseBody = response.body().string();
                }

                if (TextUtils.isEmpty(responseBody)) {
                    AscfTrace.e(TAG, "request phone-number check success, but responseBody is empty.");
                    result.onResult(new AuthResult(false));
                    return;
                }

                boolean hasPhoneNumber;

                try {
                    final JSONObject dataBody = (JsonUtil.parseJsonSafe(responseBody,
                        new JSONObject())).optJSONObject("data");
                    // A reply with no data object is reported as a failure.
                    if (dataBody == null) {
                        AscfTrace.e(TAG, "request phone-number check success, but data is empty.");
                        result.onResult(new AuthResult(false));
                        return;
                    }
                    // getBoolean throws JSONException when the field is absent or not convertible
                    // to boolean; that is caught below and reported as failure.
                    hasPhoneNumber = dataBody.getBoolean("hasPhoneNumber");
                } catch (JSONException e) {
                    AscfTrace.e(TAG, "onResponse success, but get hasPhoneNumber failed: " + e.getMessage());
                    result.onResult(new AuthResult(false));
                    return;
                }

                if (hasPhoneNumber) {
                    // 已绑定手机号，直接静默登录
                    silentSignIn(activity, authService, result);
                } else {
                    // The dialog needs the UI thread, and this HTTP callback is not guaranteed to
                    // run there.
                    activity.runOnUiThread(() -> {
                        showBindPhoneDialog(activity, result);
                    });
                }
            }
        });
    }

    private static void startBindAccount(Activity activity, IResult callback, DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("hwid://com.huawei.hwid/BindAccount"));
            // Pins the intent to the HMS package so the hwid deep link opens in the account app.
            intent.setPackage(HMSPackageManager.getInstance(activity).getHMSPackageName());
            intent.putExtra("accountType", "2");
            // Parked before launching so onActivityResult can find it. A second bind started
            // before the first returns replaces the first callback, since the code is fixed.
            putAuthCallback(REQUEST_BINDACCOUNT, callback);
            ActivityUtil.startActivityForResult(activity, intent, REQUEST_BINDACCOUNT);
            AscfTrace.d(TAG, "start bind account");
        } catch (Exception e) {
            AscfTrace.e(TAG, "Failed to start BindAccount." + e.getMessage());
            bindFlag.remove();
            callback.onResult(new AuthResult(false));
        }
    }

    private static void onBindDialogCancel(IResult callback, DialogInterface dialog, int which) {
        AscfTrace.e(TAG, "mBindPhoneNumberDialog onCancel");
        bindFlag.remove();
        callback.onResult(new AuthResult(false));
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AscfTrace.i(TAG, "onActivityResult, requestCode: " + requestCode);
        // Each stored callback is taken once; results for unknown or already-answered codes are
        // dropped.
        IResult<AuthResult> callback = takeAuthCallback(requestCode);
        if (callback == null) {
            AscfTrace.w(TAG, "can not find callback");
            return;
        }
        // A successful bind reruns the phone-number sign-in with the
        // effective app id; a bind with any other result code falls through to intent parsing
        // below.
        if (requestCode == REQUEST_BINDACCOUNT && resultCode == Activity.RESULT_OK) {
            boolean acquireRiskLevel = false;
            // Restores the risk-level choice made in silentAuthWithFlags; a missing flag counts as
            // false.
            if (bindFlag.get() != null && bindFlag.get()) {
                acquireRiskLevel = true;
            }
            final AccountAuthService authService =
                createPhoneNumberAuthService(activity, AppInstanceManager.getEffectiveAppId(),
                    callback, acquireRiskLevel);
            if (authService == null) {
                AscfTrace.e(TAG, "getPhoneNumAuthService fail");
                return;
            }
            // 绑定成功后重新静默登录
            silentSignIn(activity, authService, callback);
            // The flag is cleared once the new sign-in has started, since the service already
            // holds the chosen scopes.
            bindFlag.remove();
            return;
        }
        // Reached for sign-in intents from handleAuthException, and also for bind results other
        // than RESULT_OK, whose data is parsed the same way.
        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        if (task.isSuccessful()) {
            callback.onResult(accountToAuthResult(task.getResult()));
        } else {
            Exception exception = task.getException();
            if (!(exception instanceof ApiException)) {
                AscfTrace.e(TAG, "doAuth unExpect exception", exception);
                callback.onResult(new AuthResult());
                return;
            }
            callback.onResult(apiExceptionToResult((ApiException) exception));
        }
    }

    private static int mapStatusCode(int statusCode) {
        // Example: 2005 maps to 1001502005, while an unlisted code such as 2009 falls through to
        // 1001502009.
        if (statusCodeMap.containsKey(statusCode)) {
            return statusCodeMap.get(statusCode);
        }

        return 1001502009;
    }

    @NonNull
    private static AuthResult apiExceptionToResult(ApiException e) {
        final int statusCode = e.getStatusCode();
        final String errorMsg = e.getStatusMessage();
        AscfTrace.i(TAG, "auth fail: " + statusCode);

        AuthResult result = new AuthResult();
        result.setSuccess(false);

        // Status 2009 whose message contains 20255 becomes 1001502014 "no permission"; every other
        // case goes through mapStatusCode, e.g. 2013 to 1001500002.
        if (statusCode == 2009 &&
            !TextUtils.isEmpty(errorMsg) && errorMsg.contains("20255")) {
            result.setErrorCode(1001502014);
            result.setErrorMsg("no permission");
        } else {
            result.setErrorCode(mapStatusCode(statusCode));
            result.setErrorMsg(errorMsg);
        }

        // errMsg carries the exception's full message, while errorMsg holds the status message or
        // the fixed text set above.
        result.setErrMsg(e.getMessage());
        return result;
    }

    @NonNull
    private static AuthResult accountToAuthResult(AuthAccount account) {
        AscfTrace.i(TAG, "auth success");
        AuthResult result = new AuthResult();
        result.setSuccess(true);
        result.setCode(account.getAuthorizationCode());
        result.setIdToken(account.getIdToken());
        result.setUnionID(account.getUnionId());
        result.setOpenID(account.getOpenId());
        result.setUid(account.getUid());
        result.setCountry(account.getCountryCode());
        result.setAgeRange(account.getAgeRange());
        // The same success text is set for every sign-in, plain login included.
        result.setErrMsg("getPhoneNumber:ok");
        return result;
    }

    private static void saveAccountInfoAndRun(Runnable callback) {
        saveAccountInfo();
        if (callback != null) {
            // The save has finished before the callback is posted to the UI thread.
            ThreadUtil.runOnUiThread(callback);
        }
    }

    private static void putAuthCallback(int paramRequestCode, IResult<AuthResult> paramCallback) {
        // Replaces any callback already waiting under the same code.
        authCallbacks.put(paramRequestCode, paramCallback);
    }

    private static void registerAccountRemoveReceiver(Context context) {
        AscfTrace.i(TAG, "registerAccountRemoveReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        accountRemoveReceiver = new AccountRemoveBroadcastReceiver();
        try {
            // Registered on the application context so the receiver is not tied to the activity
            // that triggered it.
            context.getApplicationContext().registerReceiver(accountRemoveReceiver, intentFilter);
        } catch (Exception e) {
            AscfTrace.w(TAG, "register account remove broadcast fail");
        }
    }

    /**
     * addAccountRemoveCallback
     *
     * @param context  context
     * @param callback callback
     */
    public static void addAccountRemoveCallback(Context context, Runnable callback) {
        if (context == null || callback == null) {
            AscfTrace.w(TAG, "addAccountRemoveCallback with invalid param");
            return;
        }

        // The receiver is created on the first callback only; later calls just add to the set.
        if (accountRemoveReceiver == null) {
            registerAccountRemoveReceiver(context);
        }

        logoutCallbacks.add(callback);
    }

    /**
     * 用于接收账号注销广播
     */
    static class AccountRemoveBroadcastReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            AscfTrace.w(TAG, "onReceiveMsg account logout");
            // A removal broadcast is ignored while the provider still reports a signed-in account.
            if (checkHasLoginHWAccount()) {
                AscfTrace.i(TAG, "account still login by checking account provider");
                return;
            }

            // 重置当前登录状态
            resetLoginState();

            // 清空小程序token内容
            AscfSessionService.cleanSessionInfo();
            // Runs after login state and session data are cleared; clearAccountInfoTask, if
            // registered, empties the account cache here.
            for (Runnable callback : logoutCallbacks) {
                callback.run();
            }
        }
    }
}
