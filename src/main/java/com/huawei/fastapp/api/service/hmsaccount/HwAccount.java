/*
 * Bridges the JS module service.account to HMS account, game and identity services for quick apps
 * and for finClip apps; finClip apps use the finClip fields instead of mQASDKInstance. authorize
 * passes a foreground check, parses the request in proAuthorize, validates the app certificate in
 * configAuth, then tries silent sign-in before interactive sign-in in onCompletedConfig. Code-mode
 * sign-ins store a hashed uid with a timestamp in HwidLoginSqlite, which checkUserSession later
 * compares. Face and password verification start HMS activities and are answered from
 * onActivityResult through callbacks kept in fields, and reset clears the face-verify and finClip
 * state.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.service.hmsaccount.db.HwidLoginSqlite;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.AssetReader;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.CertificateManager;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.JsRuntimeManager;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.ValueCallback2;
import com.huawei.fastapp.AuthUserInfo;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.CertInfo;
import com.huawei.fastapp.api.permission.DynamicPermissionCallback;
import com.huawei.fastapp.AuthManager2;
import com.huawei.fastapp.PhoneAuthClientHolder;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.FastAccountProxy;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.IoUtils2;
import com.huawei.fastapp.AppInfo3;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.CertificateProvider;
import com.huawei.fastsdk.IFastAppAccount;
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
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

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
 * hmsaccount
 *
 */
@Module(name = "service.account", registerType = BatchMode.BATCH)
public class HwAccount extends QAModule {

    /**
     * pwd verify type
     */
    public static class VerifyPasswordConstants {
        /**
         * common verify request code.
         */
        public static final int commonVerifyRequestCode = 2001;

        /**
         * child verify request code.
         */
        public static final int childVerifyRequestCode = 2002;

        public static final int resultOkCode = 0;

        /**
         * value of VERIFY_PWD_TYPE put into the verify intent.
         */
        public static final int childVerifyPwdType = 3;

        /**
         * constant for verifyPwdTypeKey, client need to put this key-value to intent.
         */
        public static final String verifyPwdTypeKey = "VERIFY_PWD_TYPE";

        /**
         * Extra key on the child password intent; handlingChildAccount puts HostUtil.getAppId()
         * under it, while the common flow leaves it out.
         */
        public static final String clientIdKey = "clientID";

        /**
         * intent param. it's common verify uri.
         */
        public static final String verifyPasswordUri = "hwid://com.huawei.hwid/VerifyPassword";

        /**
         * intent param, it's child verify uri.
         */
        public static final String verifyPasswordV2Uri = "hwid://com.huawei.hwid/VerifyPasswordV2";
    }

    /**
     * Carries one authorize call from proAuthorize through configAuth and onCompletedConfig into
     * the sign-in listeners, so every asynchronous step answers the same callback with the same
     * scope, state and mode.
     */
    public class AuthRequest {

        /**
         * Quick app id from the request; used for the certificate check and as the sub app id of
         * the sign-in service.
         */
        public String appId;

        /**
         * Whitespace-separated scope names; proAuthorize replaces a blank value with
         * scope.baseProfile.
         */
        public String scope;

        /**
         * Returned unchanged in the authorize result so the caller can match the response to its
         * request.
         */
        public String state;

        /**
         * True for type code: the result carries an authorization code and a login record is
         * saved. False for type token: the result carries openid, access token and profile fields.
         */
        public boolean useAuthCode;

        /**
         * Either FORCE_LOGIN_INT_1, the default, or FORCE_LOGIN_INT_0; only with 1 does a silent
         * sign-in failure with one of the listed status codes fall back to interactive sign-in.
         */
        public int forceLogin;

        public JSCallback callback;

        public AuthRequest(String appId, String scope, String state, boolean useAuthCode, int forceLogin,
                           JSCallback callback) {
            this.appId = appId;
            this.scope = scope;
            this.state = state;
            this.useAuthCode = useAuthCode;
            this.forceLogin = forceLogin;
            this.callback = callback;
        }

    }

    /**
     * Value of the hasLogin column that isLogin reports as logged in; any other value gives
     * isLogin false.
     */
    private static final int LOGIN_SUCCESS = 1;

    /**
     * Activity request code of the face-verify screen; onActivityResult routes it to
     * handleRealNameFaceVerify.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Request code of the system camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 1002;

    private static final String TAG = "HwAccount";

    /**
     * Reported as expiresIn together with an authorization code; AT_EXPIRES_IN is reported with an
     * access token instead.
     */
    private static final long CODE_EXPIRES_IN = 300L;

    private static final long AT_EXPIRES_IN = 3600L;

    /**
     * Error code sent when the system camera permission is denied; read from PermissionUtils3
     * once, when the class loads.
     */
    private static final int NO_SYSTEM_CAMERA_PERMISSION = PermissionUtils3.getPermissionVersion();

    /**
     * Error code sent when the per-app dynamic camera permission is denied.
     */
    private static final int NO_DYNAMIC_CAMERA_PERMISSION = 201;

    /**
     * Error code sent when realNameFaceVerify is called while mIsExecutingFlag is set.
     */
    private static final int FREQUENT_OPERATIONS = 205;

    private static final int FORCE_LOGIN_INT_1 = 1;

    private static final int FORCE_LOGIN_INT_0 = 0;

    /**
     * String forms of forceLogin accepted by proAuthorize, which maps them to the int constants
     * above; any other string is rejected with 202.
     */
    private static final String FORCE_LOGIN_STR_1 = "1";

    private static final String FORCE_LOGIN_STR_0 = "0";

    /**
     * Set only after a face-verify request passes every check, and cleared by reset; while it is
     * set, another realNameFaceVerify call is refused.
     */
    private boolean mIsExecutingFlag = false;

    /**
     * Target uri, identity fields and originalAppId of the last realNameFaceVerify request;
     * verface reads them when it builds the intent, and reset does not clear them.
     */
    private String uriString;

    private String idType;

    private String idValue;

    private String originalAppId;

    /**
     * Pending face-verify callback; notifyFail and notifySuccess answer it and then reset clears
     * it, so only the first answer reaches the caller.
     */
    private JSCallback mVerifyFaceCallback;

    /**
     * Callback of the last verifyPassword call, answered from onActivityResult when the password
     * screen returns; reset leaves it in place.
     */
    private JSCallback mVerifyPasswordCallback;

    /**
     * Created lazily by checkHasDynamicPermission; requestHasDynamicPermission does nothing while
     * it is still null.
     */
    private DynamicPermission mHasDynamicPermission;

    /**
     * When isFinClipApp is true, this context, package name and page path replace those from
     * mQASDKInstance; reset clears all of them.
     */
    protected Context finClipContext;

    protected String finClipPackageName;

    protected String finClipPath;

    /**
     * Checked throughout to choose between the finClip fields and mQASDKInstance; reset sets it
     * back to false.
     */
    protected boolean isFinClipApp = false;

    private static final String HWACCOUNT_SCOPE_KEY_EMAIL = "scope.email";

    /**
     * Shared keys of the scope maps: email is mapped both ways, while baseId is mapped only
     * forward and also selects the base sign-in mode.
     */
    private static final String HW_ACCOUNT_SCOPE_KEY_BASE_ID = "scope.baseId";

    /**
     * realNameFaceVerify accepts only a uri equal to one of these strings; isWhiteList compares
     * exactly, with no normalizing of case or trailing characters.
     */
    private static final String URI_WHITE_LIST[] = {
            "hwid://com.huawei.hwid/realNameInfo",
            "hwid://com.huawei.hwid/identyCamVerify",
            "hwid://com.huawei.hwid/bindCardVerify",
            "hwid://com.huawei.hwid/bindSecurityMobile",
            "hwid://com.huawei.hwid/realNameFaceVerify"
    };

    /**
     * Turns bytes into uppercase hex, two digits per byte: the & 0xff makes each byte 0 to 255,
     * and values below 0x10 get a leading zero, so byte 10 becomes 0A and byte -1 becomes FF; null
     * input gives null.
     */
    private String byteArrayToHexString(byte[] b) {

            if (b == null) {
                return null;
            }
            int len = b.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; i++) {
                if ((b[i] & 0xff) < 0x10) {
                    sb.append("0" + Integer.toHexString(b[i] & 0xFF));
                } else {
                    sb.append(Integer.toHexString(b[i] & 0xFF));
                }
            }
            return sb.toString().toUpperCase(Locale.ENGLISH);

    }

    /**
     * Package-visible so SendCheckMobileTask and the checkMobile listeners can report failures;
     * the message is logged even when callback is null.
     */
    final void callbackFailResult(JSCallback callback, int errorCode, String errorMsg) {
        FastLogUtils.eF(TAG, errorMsg);

        if (callback != null) {
            callback.invoke(Result.builder().fail(errorMsg, errorCode));
        }
    }


    /**
     * Android runtime CAMERA permission of the host context, as opposed to the per-app check
     * below.
     */
    private boolean checkHasCameraPermission() {
        return PermissionUtils2.hasPermission(mQASDKInstance.getContext(), "android.permission.CAMERA");
    }

    /**
     * Per-app CAMERA grant for pkgName as kept by DynamicPermission; the instance is kept in the
     * field for requestHasDynamicPermission.
     */
    private boolean checkHasDynamicPermission(String pkgName) {
        if (mHasDynamicPermission == null) {
            mHasDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mHasDynamicPermission.checkPermission(pkgName, "CAMERA");
    }


    /**
     * Rejects a scope list only when it has more than one token and one of them is
     * scope.mobileNumber: scope.mobileNumber alone passes, scope.baseProfile scope.mobileNumber
     * fails, and a blank scope passes.
     */
    private boolean checkScopeListValid(final String scope) {
        if (!TextUtils.isEmpty(scope)) {
            String[] scopeArr = scope.trim().split("\\s+");
            // call request multi scope and include sensitive scode, return param scope error
            if (scopeArr.length > 1 && Arrays.asList(scopeArr).contains("scope.mobileNumber")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validates the app's appid and certificate through AuthManager2 before any sign-in. Return
     * code 0 continues in onCompletedConfig; any other code is logged by name, reported to BI and
     * answered with error 1002, with the code in the message.
     */
    private void configAuth(final AuthRequest request, String certificate, final Context context) {


        AuthManager2.AuthCallback resultCallback = new AuthManager2.AuthCallback() {
            @Override
            public void authRes(int rtnCode) {
                if (rtnCode == 0) {
                    // config auth success then
                    FastLogUtils.iF(TAG, " configAuthSUC");
                    onCompletedConfig(request);
                } else {
                    if (rtnCode == -2) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NO_NET");
                    } else if (rtnCode == -1) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL");
                    } else if (rtnCode == -3) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NET_ERROR");
                    } else if (rtnCode == -4) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "CONFIG_RET_CODE_GW_ERROR" + rtnCode);
                    }
                    BiNormAdapter biAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                    if (biAdapter != null) {
                        biAdapter.reportException(context, isFinClipApp ? finClipPackageName : JumpConstants.resolvePackageName(mQASDKInstance),
                                isFinClipApp ? finClipPath : JumpConstants.getPagePath2(mQASDKInstance), TAG, String.valueOf(rtnCode), "authorize fail IAuthCallback");
                    }
                    request.callback.invoke(Result.builder().fail("authorize configAuth fail" + rtnCode, 1002));
                }
            }
        };

        // No JS API configs are requested; the list goes into CertInfo empty.
        List<String> jsApiConfigList = new ArrayList<>();

        FastLogUtils.iF(TAG, "start auth");


        // The package name is the finClip one or the one resolved from mQASDKInstance, the same
        // source the BI reports use.
        CertInfo authConfig = new CertInfo(request.appId, certificate, jsApiConfigList,
                isFinClipApp ? finClipPackageName : JumpConstants.resolvePackageName(mQASDKInstance));

        AuthManager2.getInstance().auth(authConfig, resultCallback, context);

    }

    /**
     * add BI report
     */
    private void doOnlyReportCount(final Context context, final String apiPath) {
        // Does nothing when the SDK has no BI adapter; the package name always comes from
        // getPkgName.
        BiNormAdapter biAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biAdapter != null) {
            biAdapter.reportEvent(context, "service.account", getPkgName(), apiPath);
        }
    }

    /**
     * Runs after the dynamic permission check and either starts verface or asks for the system
     * camera permission, whose answer returns through onRequestPermissionsResult.
     */
    private void doVerify() {
        // check  Camera Permission
        if (checkHasCameraPermission()) {
            verface();
        } else {
            requestHasCameraPermission();
        }
    }


    /**
     * Hashes with SHA-256 and hex-encodes through byteArrayToHexString; returns an empty string
     * when the platform lacks SHA-256. sha256 uses it to hash uids before they are stored or
     * compared.
     */
    private String encryptByteBySHA256(byte[] bytes) {

        MessageDigest messageDigest;
        String encryptStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");

            byte[] digest = messageDigest.digest(bytes);
            encryptStr = byteArrayToHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            // digest unavailable, fall back to an empty string
        }
        return encryptStr;
    }

    /**
     * Package of the app held by AppContext2, or null when it has no app info; callers treat an
     * empty result as failure.
     */
    private String getPkgName() {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo == null) {
            return null;
        }
        return appInfo.getPackageName();
    }

    @NonNull
    private Map<String, String> getReverseScopeMap(Context context) {
        synchronized (HwAccount.class) {
            if (mHmsScopeMap == null) {
                mHmsScopeMap = new HashMap<>(2);
                mHmsScopeMap.put(AssetReader.getConfigValue(context, "fast_sdk_server_config.json",
                        "scopeBaseProfile"), "scope.baseProfile");
                mHmsScopeMap.put(AssetReader.getConfigValue(context, "fast_sdk_server_config.json",
                        "scopeMobileNumber"), "scope.mobileNumber");
                mHmsScopeMap.put(AssetReader.getConfigValue(context, "fast_sdk_server_config.json",
                        "scopeEmail"), HWACCOUNT_SCOPE_KEY_EMAIL);
            }
        }
        return mHmsScopeMap;
    }

    /**
     * Lazily built; static and volatile, so once one thread has built it inside the synchronized
     * block, other threads see that map.
     */
    private static volatile Map<String, String> mHmsScopeMap;

    /**
     * get request scopelist to hms
     */
    private List<Scope> getScopeList(Context context, String scope) {
        List<Scope> scopes = new ArrayList<Scope>();
        if (!TextUtils.isEmpty(scope)) {
            String[] scopeArr = scope.trim().split("\\s+");
            for (String s : scopeArr) {
                String hmsScope = getScopeMap(context).get(s);
                if (!TextUtils.isEmpty(hmsScope)) {
                    scopes.add(new Scope(hmsScope));
                } else {
                    scopes.add(new Scope(s));
                }
            }

        }
        return scopes;
    }

    @NonNull
    private Map<String, String> getScopeMap(Context context) {
        synchronized (HwAccount.class) {
            if (mScopeMap == null) {
                mScopeMap = new HashMap<>(2);
                mScopeMap.put("scope.baseProfile", AssetReader.getConfigValue(context,
                        "fast_sdk_server_config.json", "scopeBaseProfile"));
                mScopeMap.put("scope.mobileNumber", AssetReader.getConfigValue(context,
                        "fast_sdk_server_config.json", "scopeMobileNumber"));
                mScopeMap.put(HW_ACCOUNT_SCOPE_KEY_BASE_ID, AssetReader.getConfigValue(context,
                        "fast_sdk_server_config.json", "scopeBaseId"));
                mScopeMap.put(HWACCOUNT_SCOPE_KEY_EMAIL, AssetReader.getConfigValue(context,
                        "fast_sdk_server_config.json", "scopeEmail"));
            }
        }
        return mScopeMap;
    }

    /**
     * Filled by getScopeMap; static, so every instance shares one copy.
     */
    private static volatile Map<String, String> mScopeMap;

    /**
     * get request result scope to sw
     */
    private String getscopeFromHms(Context context, Set<Scope> scopeSet) {
        if (scopeSet != null) {
            StringBuffer sb = new StringBuffer();
            for (Scope scope : scopeSet) {
                String scopeUri = scope.getScopeUri();
                String appScope = getReverseScopeMap(context).get(scopeUri);
                if (!TextUtils.isEmpty(appScope)) {
                    sb.append(appScope + "\\,");
                } else {
                    sb.append(scope.getScopeUri() + "\\,");
                }
            }
            int length = sb.length();
            if (length > 1) {
                // drop the trailing two-character separator
                return sb.substring(0, length - 2);
            }
        }
        return "";
    }

    /**
     * Answers a successful sign-in. Code mode returns state, code and expiresIn. Token mode
     * returns state, openid, unionid, nickname, accessToken, avatar when set, scope, tokenType and
     * expiresIn. Both modes add email and ageRange when they are not empty, and a JSON error
     * answers 200 instead.
     */
    private void handleAuthorizeSuccess(Context context, AuthHuaweiId huaweiId, AuthRequest request) {
        if (request.callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", request.state);
                if (request.useAuthCode) {
                    jsonObject.put("code", huaweiId.getAuthorizationCode());
                    jsonObject.put("expiresIn", CODE_EXPIRES_IN);

                } else {
                    jsonObject.put("openid", huaweiId.getOpenId());

                    jsonObject.put("unionid", huaweiId.getUnionId());

                    jsonObject.put("nickname", huaweiId.getDisplayName());
                    jsonObject.put("accessToken", huaweiId.getAccessToken());
                    if (!TextUtils.isEmpty(huaweiId.getAvatarUriString())) {
                        JSONObject avatarJsonObject = new JSONObject();
                        avatarJsonObject.put("default", huaweiId.getAvatarUriString());
                        jsonObject.put("avatar", avatarJsonObject);
                    }

                    String scope = getscopeFromHms(context, huaweiId.getAuthorizedScopes());
                    jsonObject.put("scope", scope);
                    jsonObject.put("tokenType", "bearer");
                    jsonObject.put("expiresIn", AT_EXPIRES_IN);
                }
                if (!TextUtils.isEmpty(huaweiId.getEmail())) {
                    jsonObject.put("email", huaweiId.getEmail());
                }
                if (!TextUtils.isEmpty(huaweiId.getAgeRange())) {
                    jsonObject.put("ageRange", huaweiId.getAgeRange());
                }

                request.callback.invoke(Result.builder().success(jsonObject));
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "signIn: JSONException.");
                request.callback.invoke(Result.builder().fail("authorize JSONException", 200));
            }
        }
        // In code mode the login record is saved after the JS answer, even when no callback was
        // given; checkUserSession depends on this record.
        if (request.useAuthCode) {
            if (isFinClipApp) {
                saveLoginInfo(finClipPackageName);
            } else {
                saveLoginInfo(getPkgName());
            }
        }
    }

    /**
     * Reads the data extra as JSON. RESULT_OK returns resultCode and verifyToken as success.
     * RESULT_CANCELED fails with resultCode as error code and errorDesc as message. Any other
     * result code is ignored, and a parse error only resets, so the caller gets no answer.
     */
    private void handleRealNameFaceVerify(int resultCode, Intent intent) {

        if (resultCode == Activity.RESULT_OK) {
            String result = intent.getStringExtra("data");

            try {
                JSONObject jsonObject = JSON.parseObject(result);
                String verifyToken = jsonObject.getString("verifyToken");
                String rstCode = jsonObject.getString("resultCode");
                String errorDesc = jsonObject.getString("errorDesc");
                JSONObject jsonSuccess = new JSONObject();
                jsonSuccess.put("resultCode", rstCode);
                jsonSuccess.put("verifyToken", verifyToken);
                notifySuccess(jsonSuccess, errorDesc, mVerifyFaceCallback);
                FastLogUtils.iF(TAG, "rstCode = " + rstCode);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "parse success result err" + e.getMessage());
                reset();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            try {
                JSONObject jsonObject = JSON.parseObject(intent.getStringExtra("data"));
                // getInteger gives null when resultCode is missing, and unboxing that null throws
                // into the catch below.
                int errorStatus = jsonObject.getInteger("resultCode");
                String errorCodeMsg = jsonObject.getString("errorDesc");
                notifyFail(errorStatus, errorCodeMsg, mVerifyFaceCallback);
                FastLogUtils.iF(TAG, "errorStatus = " + errorStatus + "," + errorCodeMsg);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "parse fail result err");
                reset();
            }
        }
    }

    /**
     * for handling child start
     */
    final void handlingChildAccount(JSCallback callback) {
        Activity activity = null;
        if (isFinClipApp) {
            if (finClipContext instanceof Activity) {
                activity = (Activity) finClipContext;
            }
        } else {
            if (mQASDKInstance.getContext() instanceof Activity) {
                activity = (Activity) mQASDKInstance.getContext();
            }
        }
        if (activity == null) {
            FastLogUtils.eF(TAG, "mQASDKInstance.getContext() can not cast to activity");
            if (callback != null) {
                callback.invoke(Result.builder().fail("Not on an active page", 200));
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VerifyPasswordConstants.verifyPasswordV2Uri));
            // HMSPackageManager resolves the installed HMS package, so only that app can handle
            // the intent.
            intent.setPackage(HMSPackageManager.getInstance(activity).getHMSPackageName());
            intent.putExtra(VerifyPasswordConstants.verifyPwdTypeKey, VerifyPasswordConstants.childVerifyPwdType);
            intent.putExtra(VerifyPasswordConstants.clientIdKey, HostUtil.getAppId());
            ActivityLauncher.startActivityForResult(activity, intent,
                    VerifyPasswordConstants.childVerifyRequestCode, null);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "verifyPassword Child Account Exception");
            if (callback != null) {
                callback.invoke(Result.builder().fail("verifyPassword Child Account Exception", 200));
            }
        }
    }


    /**
     * for handling common start
     */
    final void handlingCommonAccount(JSCallback callback) {
        Activity activity = null;
        if (isFinClipApp) {
            if (finClipContext instanceof Activity) {
                activity = (Activity) finClipContext;
            }
        } else {
            if (mQASDKInstance.getContext() instanceof Activity) {
                activity = (Activity) mQASDKInstance.getContext();
            }
        }
        if (activity == null) {
            FastLogUtils.eF(TAG, "mQASDKInstance.getContext() can not cast to activity");
            if (callback != null) {
                callback.invoke(Result.builder().fail("Not on an active page", 200));
            }
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VerifyPasswordConstants.verifyPasswordUri));
            intent.setPackage(HMSPackageManager.getInstance(activity).getHMSPackageName());
            intent.putExtra(VerifyPasswordConstants.verifyPwdTypeKey, VerifyPasswordConstants.childVerifyPwdType);
            ActivityLauncher.startActivityForResult(activity, intent,
                    VerifyPasswordConstants.childVerifyRequestCode, null);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "verifyPassword Common Exception");
            if (callback != null) {
                callback.invoke(Result.builder().fail("verifyPassword Common Exception", 200));
            }
        }
    }

    /**
     * True when any whitespace token equals scope.baseId exactly. Such a scope list skips the
     * mobileNumber rule in proAuthorize and uses the base sign-in mode in onCompletedConfig.
     */
    private boolean isContainsBaseId(String scope) {

        if (!TextUtils.isEmpty(scope)) {
            String[] scopeArr = scope.trim().split("\\s+");
            List<String> scopeList = Arrays.asList(scopeArr);
            if (scopeList.contains(HW_ACCOUNT_SCOPE_KEY_BASE_ID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear exact match against URI_WHITE_LIST; a null uri matches nothing.
     */
    private boolean isWhiteList(String uri) {
        for (String whiteUri : URI_WHITE_LIST) {
            if (whiteUri.equals(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the calling package as used in AppContext2. For non-finClip apps this happens only
     * when the instance is a FastSDKInstance.
     */
    private void modifyUsedService() {
        // Outside finClip mode and without an instance there is no package to mark.
        if (!isFinClipApp && mQASDKInstance == null) {
            return;
        }
        if (isFinClipApp) {
            AppContext2.INSTANCE.setServiceUsed(finClipPackageName, true);
        } else {
            // Other instance types are not marked.
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastAppsdk = (FastSDKInstance) mQASDKInstance;
                FastAppInfo3 appInfo = fastAppsdk.getPackageInfo();
                AppContext2.INSTANCE.setServiceUsed(appInfo.getPackageName(), true);
            }
        }
    }

    /**
     * Answers and resets only when there is a callback. Because reset also clears the finClip
     * state, a face-verify failure ends finClip mode too.
     */
    private void notifyFail(int errorCode, String errorMessage, JSCallback Callback) {
        if (Callback != null) {
            Callback.invoke(Result.builder().fail(errorMessage, errorCode));
            reset();
        }
    }

    /**
     * Answers with data and resets, only when a callback exists.
     */
    private void notifySuccess(JSONObject data, String message, JSCallback Callback) {
        if (Callback != null) {
            Callback.invoke(Result.builder().success(data));
            reset();
        }
    }

    /**
     * Runs after configAuth succeeds, and returns without answering when the context is not an
     * Activity. It builds sign-in params for the common or the base mode, binds the service to
     * request.appId and tries silent sign-in. With forceLogin 1, the listed failure codes switch
     * to interactive sign-in through handler.
     */
    private void onCompletedConfig(final AuthRequest request) {
        final Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        if (context instanceof Activity) {
            // set scope list
            List<Scope> scopeList = getScopeList(context, request.scope);

            HuaweiIdAuthParams authParams;
            HuaweiIdAuthParamsHelper authParamsHelper;

            // Common mode requests authorization code, uid, id and access token whatever
            // useAuthCode says; handleAuthorizeSuccess then picks the fields that useAuthCode
            // selects.
            if (!isContainsBaseId(request.scope)) {
                authParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                        .setAuthorizationCode()
                        .setUid()
                        .setId()
                        .setScopeList(scopeList)
                        .setAccessToken();
                authParams = authParamsHelper.createParams();
                FastLogUtils.iF(TAG, "common mode");
                // remove scope.baseProfile from the request scopes
                for (Scope tmpScope : authParams.getRequestScopeList()) {
                    // proAuthorize never passes a blank scope, so getScopeList above has already
                    // built mScopeMap.
                    if (tmpScope.toString().equals(mScopeMap.get("scope.baseProfile"))) {
                        // Breaking right after the removal stops the iteration over the changed
                        // list, so only the first matching scope is removed.
                        authParams.getRequestScopeList().remove(tmpScope);
                        break;
                    }
                }


            } else {
                // Base mode starts from empty params and asks only for the code or the token that
                // useAuthCode selects.
                authParamsHelper = new HuaweiIdAuthParamsHelper();
                if (request.useAuthCode) {
                    authParamsHelper.setAuthorizationCode();

                } else {
                    authParamsHelper.setAccessToken();

                }
                authParams = authParamsHelper.setScopeList(scopeList).createParams();
                FastLogUtils.iF(TAG, "base mode");
            }

            final HuaweiIdAuthService service = HuaweiIdAuthManager.getService((Activity) context, authParams);
            try {
                // Binds sign-in to the quick app's appid; if HMS refuses, the call fails with 200
                // before any sign-in starts.
                service.setSubAppId(request.appId);
            } catch (ApiException e) {
                FastLogUtils.eF(TAG, "onCompletedConfig setSubAppId ApiException");
                request.callback.invoke(Result.builder().fail("authorize fail", 200));
                return;
            }
            // Receives only the interactive sign-in result. Code 0 with an account answers
            // success; 2012 and 7004 are reported as a cancel with 201; other codes fail with that
            // code and are reported to BI.
            final SignInHandler handler = new SignInHandler() {
                @Override
                public void onResult(int rtnCode, AuthHuaweiId authHuaweiId) {
                    if (rtnCode == 0 && authHuaweiId != null) {
                        handleAuthorizeSuccess(context, authHuaweiId, request);
                    } else {
                        FastLogUtils.iF(TAG, "sign in fail rtnCode =" + rtnCode);
                        if (rtnCode == 2012 || rtnCode == 7004) {
                            request.callback.invoke(Result.builder().fail("sign in canceled", 201));
                        } else {
                            request.callback.invoke(Result.builder().fail("authorize fail", rtnCode));
                            BiNormAdapter biAdapter =
                                    QASDKManager.getInstance().getmBiNormAdapter();
                            if (biAdapter != null) {
                                biAdapter.reportException(context, isFinClipApp ? finClipPackageName :
                                                JumpConstants.resolvePackageName(mQASDKInstance),
                                        isFinClipApp ? finClipPath : JumpConstants.getPagePath2(mQASDKInstance), TAG,
                                        String.valueOf(rtnCode), "authorize fail onResult");
                            }
                        }
                    }
                }
            };

            FastLogUtils.iF(TAG, "silentSignIn start, appid: " + request.appId);
            service.silentSignIn().addOnSuccessListener(
                    new OnSuccessListener<AuthHuaweiId>() {
                        @Override
                        public void onSuccess(AuthHuaweiId authHuaweiId) {
                            FastLogUtils.iF(TAG, " silentSignIn success");
                            handleAuthorizeSuccess(context, authHuaweiId, request);
                        }
                    })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    if (e instanceof ApiException) {
                                        int rtnCode = ((ApiException) e).getStatusCode();
                                        FastLogUtils.iF(TAG, "sign in fail， status :" + rtnCode);
                                        // these codes need a sign in with intent
                                        if (rtnCode == 2001 || rtnCode == 2002 || rtnCode == 2004
                                                || rtnCode == 2007 || rtnCode == 907135003) {
                                            if (FORCE_LOGIN_INT_1 == request.forceLogin) {
                                                // A request whose scope is only scope.baseId is just
                                                // logged here; it takes the same interactive path.
                                                if (HW_ACCOUNT_SCOPE_KEY_BASE_ID.equals(request.scope)) {
                                                    FastLogUtils.eF(TAG, "quick login mode failed," +
                                                            "turn to default sign with intent");
                                                }
                                                FastLogUtils.eF(TAG, " signInWithIntent");
                                                HMSAgent.Hwid.signInWithIntent(handler, service);
                                            } else {
                                                FastLogUtils.eF(TAG, "authorize fail， status :" + rtnCode);
                                                request.callback.invoke(Result.builder()
                                                        .fail("authorize fail， status :", rtnCode));
                                            }
                                        } else {
                                            BiNormAdapter biAdapter =
                                                    QASDKManager.getInstance().getmBiNormAdapter();
                                            if (biAdapter != null) {
                                                biAdapter.reportException(context, isFinClipApp ? finClipPackageName :
                                                                JumpConstants.resolvePackageName(mQASDKInstance),
                                                        isFinClipApp ? finClipPath :
                                                                JumpConstants.getPagePath2(mQASDKInstance), TAG,
                                                        String.valueOf(rtnCode),
                                                        "authorize fail silentSignIn");
                                            }
                                            request.callback.invoke(Result.builder().fail("authorize fail", rtnCode));
                                        }
                                    } else {
                                        // A failure that is not an ApiException carries no status
                                        // code, so 200 is used.
                                        BiNormAdapter biAdapter =
                                                QASDKManager.getInstance().getmBiNormAdapter();
                                        if (biAdapter != null) {
                                            biAdapter.reportException(context, isFinClipApp ? finClipPackageName :
                                                            JumpConstants.resolvePackageName(mQASDKInstance),
                                                    isFinClipApp ? finClipPath : JumpConstants.getPagePath2(mQASDKInstance),
                                                    TAG, String.valueOf(200),
                                                    "authorize fail common");
                                        }
                                        request.callback.invoke(Result.builder().fail("authorize fail", 200));
                                    }
                                }
                            });
        }
    }

    /**
     * Answers only with a non-empty phone number, and an empty one fails with 203; a null user
     * info or callback gives no answer.
     */
    private void onCompletedGetPhoneNumber(AuthUserInfo authUserInfo, JSCallback jsCallback) {
        if (jsCallback == null || authUserInfo == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(authUserInfo.getPhoneNumber())) {
                jsonObject.put("phoneNumber", authUserInfo.getPhoneNumber());
                jsCallback.invoke(Result.builder().success(jsonObject));
            } else {
                jsCallback.invoke(Result.builder()
                        .fail("getPhoneNumber fail: not phone number bound or service unavailable.", 203));
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getPhoneNumber: JSONException.");
            jsCallback.invoke(Result.builder().fail("getPhoneNumber fail JSONException", 200));
        }
    }

    /**
     * openid and unionid are always set; nickname, avatar and mobilenumber only when present. A
     * null user info or callback gives no answer.
     */
    private void onCompletedGetProfile(AuthUserInfo authUserInfo, JSCallback jsCallback) {
        if (jsCallback == null || authUserInfo == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", authUserInfo.getOpenId());
            jsonObject.put("unionid", authUserInfo.getUnionId());
            if (!TextUtils.isEmpty(authUserInfo.getNickname())) {
                jsonObject.put("nickname", authUserInfo.getNickname());
            }
            if (!TextUtils.isEmpty(authUserInfo.getAvatarUri())) {
                JSONObject avatarJsonObject = new JSONObject();
                avatarJsonObject.put("default", authUserInfo.getAvatarUri());
                jsonObject.put("avatar", avatarJsonObject);
            }
            if (!TextUtils.isEmpty(authUserInfo.getPhoneNumber())) {
                jsonObject.put("mobilenumber", authUserInfo.getPhoneNumber());
            }
            jsCallback.invoke(Result.builder().success(jsonObject));
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getprofile: JSONException.");
            jsCallback.invoke(Result.builder().fail("getprofile fail JSONException", 200));
        }
    }

    /**
     * Parses and checks the authorize request, then starts configAuth. An empty reqJson, a null
     * callback or a non-Activity context returns without an answer; parse and value errors answer
     * 202, a missing certificate answers 200.
     */
    private void proAuthorize(String reqJson, JSCallback callback) {
        modifyUsedService();

        if (TextUtils.isEmpty(reqJson) || callback == null) {
            return;
        }

        Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        String appid;
        String scope;
        String state;
        String type;
        String certificate = "";
        boolean useAuthCode;
        int forceLogin;

        try {
            JSONObject reqObject = JSON.parseObject(reqJson);

            if (reqObject == null) {
                FastLogUtils.eF(TAG, "authorize param empty!");
                callback.invoke(Result.builder().fail("authorize fail reqJson null", 202));
                return;
            }

            appid = reqObject.getString("appid");

            type = reqObject.getString("type");

            scope = reqObject.getString("scope");

            // fastjson's getString turns a numeric forceLogin into text, so 1 and the string 1
            // both map to FORCE_LOGIN_INT_1; any other value, for example 2, is rejected.
            if (reqObject.containsKey("forceLogin")) {
                String forceLoginStr = reqObject.getString("forceLogin");
                if (FORCE_LOGIN_STR_0.equals(forceLoginStr)) {
                    forceLogin = FORCE_LOGIN_INT_0;
                } else if (FORCE_LOGIN_STR_1.equals(forceLoginStr)) {
                    forceLogin = FORCE_LOGIN_INT_1;
                } else {
                    FastLogUtils.eF(TAG, "authorize forceLogin is invalid!");
                    callback.invoke(Result.builder().fail("authorize forceLogin is invalid!", 202));
                    return;
                }
            } else {
                // default is 1;
                forceLogin = FORCE_LOGIN_INT_1;
            }

            if (TextUtils.isEmpty(scope) || TextUtils.isEmpty(scope.trim())) {
                // default mode
                scope = "scope.baseProfile";
            }

            // check if scope valid
            if (!checkScopeListValid(scope) && !isContainsBaseId(scope)) {
                FastLogUtils.eF(TAG, "authorize scope is invalid!");
                callback.invoke(Result.builder().fail("authorize scope is invalid!", 202));
                return;
            }

            state = reqObject.getString("state");

            // appid and type are checked after the scope, so a bad scope is reported before a
            // missing appid.
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(type)) {
                FastLogUtils.eF(TAG, "authorize param empty!");
                callback.invoke(Result.builder().fail("authorize fail param empty!", 202));
                return;
            }
            if (type.equals("code")) {
                // 走服务器授权模式
                useAuthCode = true;
            } else if (type.equals("token")) {
                // 走端授权模式
                useAuthCode = false;
            } else {
                FastLogUtils.eF(TAG, "type error!");
                callback.invoke(Result.builder().fail("authorize type error!", 202));
                return;
            }

            // finClip apps get their certificate from the registered CertificateProvider; with no
            // provider the certificate stays empty and the call fails.
            if (isFinClipApp) {
                CertificateProvider certificateProvider = CertificateManager.getProvider();
                if (certificateProvider != null) {
                    certificate = certificateProvider.getCertificate(context, finClipPackageName);
                }
                if (TextUtils.isEmpty(certificate)) {
                    FastLogUtils.eF(TAG, "certificate empty!");
                    callback.invoke(Result.builder().fail("authorize fail certificate isEmpty", 200));
                    return;
                }
            } else {
                // For a FastSDKInstance the certificate comes from its package info; other
                // instance types keep the empty string and pass it on to configAuth.
                if (mQASDKInstance instanceof FastSDKInstance) {
                    certificate = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getCertificate();
                    if (TextUtils.isEmpty(certificate)) {
                        FastLogUtils.eF(TAG, "certificate empty!");
                        callback.invoke(Result.builder().fail("authorize fail certificate isEmpty", 200));
                        return;
                    }
                }
            }

        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "authorize json parse failed.");
            callback.invoke(Result.builder().fail("authorize JSONException!", 200));
            return;
        }

        AuthRequest request = new AuthRequest(appid, scope, state, useAuthCode, forceLogin, callback);

        // config auth
        configAuth(request, certificate, context);
    }

    /**
     * Needs the host's IFastAppAccount and fails at once without one; otherwise VerifyPasswordTask
     * checks the login state on BackgroundExecutor and continues the flow. callback is non-null
     * here because verifyPassword checked it.
     */
    private void proVerifyPassword(Context context, JSCallback callback) {
        final IFastAppAccount fastAppAccount = FastAccountProxy.getFastAppAccount();
        if (fastAppAccount == null) {
            callback.invoke(Result.builder().fail("fastAppAccount is null," +
                    "can not get account info", 200));
            return;
        }
        BackgroundExecutor.getInstance().execute(new VerifyPasswordTask(this, context,
                callback, fastAppAccount));
    }

    /**
     * The prompt's result goes to onRequestPermissionsResult, which continues with verface or
     * fails.
     */
    private void requestHasCameraPermission() {
        PermissionUtils2.requestPermissions(mQASDKInstance, new String[]{"android.permission.CAMERA"},
                REQUEST_CAMERA_PERMISSION_CODE, new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * The answer arrives in mConnectPerCallBack.
     */
    private void requestHasDynamicPermission() {
        if (mHasDynamicPermission != null) {
            mHasDynamicPermission.requestPermission(mQASDKInstance, mConnectPerCallBack, "CAMERA");
        }
    }

    /**
     * Ends a face-verify attempt and finClip mode together. The face-verify parameters and
     * mVerifyPasswordCallback are not cleared.
     */
    private void reset() {
        mVerifyFaceCallback = null;
        mIsExecutingFlag = false;
        isFinClipApp = false;
        finClipContext = null;
        finClipPackageName = null;
        finClipPath = null;
    }

    /**
     * Records a successful code-mode sign-in. On the main looper it runs a uid-only silent sign-in
     * and stores pkgName, the current time and the SHA-256 of the uid in HwidLoginSqlite. Failures
     * are only logged, and an empty uid stores nothing.
     */
    private void saveLoginInfo(final String pkgName) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is chosen when the runnable runs, so it follows isFinClipApp as it
                // stands then; the local name shadows the field.
                final Context finClipContext;
                if (isFinClipApp) {
                    finClipContext = HwAccount.this.finClipContext;
                } else {
                    finClipContext = mQASDKInstance.getContext();
                }
                if (finClipContext == null) {
                    return;
                }
                AccountAuthService service =
                        AccountAuthManager.getService(finClipContext, new AccountAuthParamsHelper(
                                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setUid().createParams());
                Task<AuthAccount> task = service.silentSignIn();
                task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount accountInfo) {
                        String userId = accountInfo.getUid();
                        if (!TextUtils.isEmpty(userId)) {
                            HwidLoginSqlite sqlite = new HwidLoginSqlite(finClipContext);
                            // Only the uid hash is stored; checkUserSession hashes the current uid
                            // the same way to compare.
                            sqlite.saveLogin(pkgName, System.currentTimeMillis(), sha256(userId));
                            sqlite.close();
                        } else {
                            FastLogUtils.iF(TAG, "saveLoginInfo silent login success but uid is null.");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            int rtnCode = ((ApiException) e).getStatusCode();
                            FastLogUtils.eF(TAG, "saveLoginInfo silent login fail, status : " + rtnCode);
                        } else {
                            FastLogUtils.eF(TAG, "saveLoginInfo silent login fail.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs from SendCheckMobileTask after JosAppsClient init. It reads appId, mobile, gameAppId,
     * playerId, ts, transactionId and inputSign from the request and calls
     * MobileClient.checkMobile; setSubAppId may throw ApiException to the caller. Success copies
     * the CheckResult fields; a null result or a failure answers 203.
     */
    final void sendCheckMobileRequest(JSCallback callback,
                                      Activity activity, JSONObject jsonObject) throws ApiException {
        String appId = jsonObject.getString("appId");
        String checkMobile = jsonObject.getString("mobile");
        String gameAppId = jsonObject.getString("gameAppId");
        String playerId = jsonObject.getString("playerId");
        String ts = jsonObject.getString("ts");
        String transactionId = jsonObject.getString("transactionId");
        String inputSign = jsonObject.getString("inputSign");
        MobileClient mobileClient = Games.getMobileClient(activity);
        // set subAppId
        mobileClient.setSubAppId(appId);

        // call method
        Task<CheckResult> checkTask = mobileClient.checkMobile(checkMobile, gameAppId,
                playerId, ts, transactionId, inputSign);
        checkTask.addOnSuccessListener(new OnSuccessListener<CheckResult>() {
            @Override
            public void onSuccess(CheckResult result) {
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    JSONObject checkStatus = new JSONObject();
                    checkStatus.put("gameAppId", result.getGameAppId());
                    checkStatus.put("playerId", result.getPlayerId());
                    checkStatus.put("mobileCheckResult", result
                            .getMobileCheckResult());
                    checkStatus.put("ts", result.getTs());
                    checkStatus.put("transactionId", result.getTransactionId());
                    checkStatus.put("sign", result.getSign());
                    callback.invoke(Result.builder().success(checkStatus));
                } else {
                    // |checkStatus is null|
                    callbackFailResult(callback, 203, "checkMobile: result is null!");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String errorMsg;
                if (e != null) {
                    errorMsg = "checkMobile: call method exception:" + e.getMessage();
                } else {
                    errorMsg = "checkMobile: call method exception.";
                }
                callbackFailResult(callback, 203, errorMsg);
            }
        });
    }

    /**
     * First step of checkMobile: it initializes JosAppsClient with the default game auth params
     * under the request's appId. Only when init succeeds does InitSuccessListener send the check
     * through the JS bridge; an init failure answers 203.
     */
    private void sendCheckMobileRequestAndCallback(final JSCallback callback,
                                                   Activity activity, final JSONObject jsonObject) throws ApiException {
        String appId = jsonObject.getString("appId");
        // init method
        JosAppsClient josAppsClient = JosApps.getJosAppsClient(activity);
        josAppsClient.setSubAppId(appId);
        AppParams defaultAuth = new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, null);
        Task<Void> task = josAppsClient.init(defaultAuth);

        task.addOnSuccessListener(new InitSuccessListener(this, callback, activity,
                jsonObject)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String errorMsg;
                if (e != null) {
                    errorMsg = "checkMobile: call method exception:" + e.getMessage();
                } else {
                    errorMsg = "checkMobile: call method exception.";
                }
                FastLogUtils.eF(TAG, "JosAppsClient init fail message = " + errorMsg);
                callbackFailResult(callback, 203, errorMsg);
            }
        });
    }

    /**
     * Hashes the UTF-8 bytes; returns null only if UTF-8 is unsupported.
     */
    private String sha256(String plaintext) {
        try {
            byte[] plaiByte = plaintext.getBytes("UTF-8");
            return encryptByteBySHA256(plaiByte);
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }

    /**
     * Posts to the JsRuntime of this instance when one exists, else to the shared QABridgeManager
     * queue.
     */
    final void switchToJsBridge(Runnable runnable) {
        JsRuntime jsBridgeTask = JsRuntimeManager.getInstance().getRuntime(mQASDKInstance.getInstanceId());
        if (jsBridgeTask != null) {
            jsBridgeTask.post(runnable);
        } else {
            QABridgeManager.getInstance().post(runnable);
        }
    }

    /**
     * Builds and starts the face-verify intent from the stored fields: the data is uriString,
     * extraInfo is a JSON of idType and idValue, originalAppId is added, and the target is limited
     * to the HMS package. It always uses mQASDKInstance's context, and a launch error resets
     * without answering the caller.
     */
    private void verface() {
        Activity activity = null;
        if (mQASDKInstance.getContext() instanceof Activity) {
            activity = (Activity) mQASDKInstance.getContext();
        }
        if (activity == null) {
            FastLogUtils.eF(TAG, "mQASDKInstance.getContext() can not cast to activity");
            notifyFail(200, "Not on an active page", mVerifyFaceCallback);
            reset();
            return;
        }
        try {
            JSONObject jObj = new JSONObject();
            Intent intent = new Intent();
            jObj.put("idType", idType);
            jObj.put("idValue", idValue);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriString));
            intent.putExtra("extraInfo", jObj.toString());
            intent.putExtra("originalAppId", originalAppId);
            intent.setPackage(HMSPackageManager.getInstance(activity).getHMSPackageName());
            ActivityLauncher.startActivityForResult(activity, intent, REQUEST_CODE, null);
        } catch (Exception e) {
            FastLogUtils.iF(TAG, "startActivity failed." + e.getMessage());
            reset();
        }
    }

    /**
     * Entry point for service.account authorize. After a BI count, ForegroundStartChecker decides
     * whether the page may run it: null is only logged, false answers USER_REJECT 201, true
     * continues in proAuthorize.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void authorize(final String reqJson, final JSCallback callback) {
        FastLogUtils.iF(TAG, "authorize start");
        // 添加BI上报
        doOnlyReportCount(isFinClipApp ? finClipContext : mQASDKInstance.getContext(), "hw.authorize");
        final Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        ValueCallback2<Boolean> pararesult = isAllowed -> {
            if (isAllowed == null) {
                FastLogUtils.eF(TAG, "setMediaValue para error.");
                return;
            }
            if (!isAllowed) {
                FastLogUtils.iF(TAG, "setMediaValue background restrict.");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
            } else {
                proAuthorize(reqJson, callback);
            }
        };
        String path = isFinClipApp ? finClipPath : JumpConstants.getPagePath2(mQASDKInstance);
        ForegroundStartChecker.judgeExecuteInPage(context, 2,
                "hw.authorize", path, true, pararesult);
    }

    /**
     * Uses the UI context, which must be an Activity because the Games and JosApps clients are
     * created from it. A null or malformed request and other unexpected exceptions answer 202; an
     * ApiException from setSubAppId answers 200.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void checkMobile(final String reqJson, final JSCallback callback) {
        if (mQASDKInstance == null) {
            callbackFailResult(callback, 200, "checkMobile: sdk instance is null!");
            return;
        }

        Context context = mQASDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            // |context isn't activity|
            callbackFailResult(callback, 200, "checkMobile: context isn't activity!");
            return;
        }

        doOnlyReportCount(context, "hw.checkMobile");


        Activity activity = (Activity) context;
        try {
            JSONObject jsonObject = JSON.parseObject(reqJson);
            if (jsonObject == null) {
                callbackFailResult(callback, 202, "checkMobile: param is empty!");
                return;
            }
            // request from HMS Game|
            sendCheckMobileRequestAndCallback(callback, activity, jsonObject);
        } catch (ApiException e) {
            callbackFailResult(callback, 200, "checkMobile: set subAppId exception!");
        } catch (Exception e) {
            callbackFailResult(callback, 202, "checkMobile: param is invalid!");
        }
    }

    /**
     * Verifies that the current HMS account is the one recorded for this package by a code-mode
     * authorize within 180 days. A missing or expired record fails; otherwise a uid-only silent
     * sign-in supplies the uid whose hash verifyLogin compares with the stored one.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void checkUserSession(final String reqJson, final JSCallback callback) {
        if (callback == null) {
            return;
        }

        if (!isFinClipApp && mQASDKInstance == null) {
            callback.invoke(Result.builder().fail("sdk instance is null!", 200));
            return;
        }

        modifyUsedService();

        final Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        if (context == null) {
            callback.invoke(Result.builder().fail("context is null!", 200));
            return;
        }

        final String pkgName;
        if (isFinClipApp) {
            pkgName = finClipPackageName;
        } else {
            pkgName = getPkgName();
        }
        if (TextUtils.isEmpty(pkgName)) {
            callback.invoke(Result.builder().fail("pkgname is null!", 200));
            return;
        }

        doOnlyReportCount(context, "hw.checkUserSession");


        HwidLoginSqlite sqlite = new HwidLoginSqlite(context);
        long lastLoginTime = sqlite.queryLoginTime(pkgName);
        // queryLoginTime returns a negative value when pkgName has no record.
        if (lastLoginTime < 0) {
            callback.invoke(Result.builder().fail("check fail : no record", 200));
            sqlite.close();
            return;
        }
        long timeNow = System.currentTimeMillis();
        // dayInMs is 86,400,000, which fits an int; the 180L makes limitTime a long of
        // 15,552,000,000 ms, which would not fit in an int.
        int dayInMs = 24 * 3600 * 1000;
        long limitTime = 180L * dayInMs;
        if (timeNow - lastLoginTime > limitTime) {
            // An expired record is deleted, so later checks report no record.
            sqlite.deleteLogin(pkgName);
            callback.invoke(Result.builder().fail("check fail : expired", 200));
            sqlite.close();
            return;
        }
        // The database is closed before the asynchronous sign-in; the success listener opens its
        // own HwidLoginSqlite.
        sqlite.close();

        // 调用登录获取uid进行校验
        AccountAuthService authService = AccountAuthManager.getService(context,
                new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setUid().createParams());
        Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount accountInfo) {
                String userId = accountInfo.getUid();
                if (!TextUtils.isEmpty(userId)) {
                    HwidLoginSqlite sqlite = new HwidLoginSqlite(context);
                    boolean result = sqlite.verifyLogin(pkgName, sha256(userId));
                    sqlite.close();
                    if (result) {
                        Map<String, String> infoMap = new LinkedHashMap<>();
                        infoMap.put("result", "success");
                        callback.invoke(Result.builder().success(infoMap));
                    } else {
                        callback.invoke(Result.builder().fail("check fail!", 200));
                    }
                } else {
                    callback.invoke(Result.builder().fail("check fail!", 200));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String errMsg = "check fail";
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    errMsg += ",code:" + rtnCode;
                }
                callback.invoke(Result.builder().fail(errMsg, 200));
            }
        });
    }

    /**
     * Public entry that needs token and appid in reqJson and hands them to the private
     * getPhoneNumber. An empty reqJson, a null callback or a non-Activity context returns without
     * an answer.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void getPhoneNumber(String reqJson, final JSCallback jsCallback) {
        modifyUsedService();

        if (TextUtils.isEmpty(reqJson) || jsCallback == null) {
            return;
        }

        Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        String appid;
        String token;

        try {
            // BI counting happens inside the try, before parsing.
            doOnlyReportCount(isFinClipApp ? finClipContext : mQASDKInstance.getContext(),
                    "hw.getPhoneNumber");
            JSONObject reqObject = JSON.parseObject(reqJson);

            if (reqObject == null) {
                FastLogUtils.eF(TAG, "getPhoneNumber param empty!");
                jsCallback.invoke(Result.builder().fail("getPhoneNumber param null", 202));
                return;
            }
            token = reqObject.getString("token");
            appid = reqObject.getString("appid");
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(appid)) {
                FastLogUtils.eF(TAG, "getPhoneNumber param empty!");
                jsCallback.invoke(Result.builder().fail("getPhoneNumber param empty", 202));
                return;
            }
            getPhoneNumber(appid, token, context, jsCallback);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "hwaccount getPhoneNumber json exception.");
            jsCallback.invoke(Result.builder().fail("getPhoneNumber fail JSONException", 200));
        }
    }

    /**
     * Works like getPhoneNumber, but only token is required; a missing appid is sent as an empty
     * string.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void getProfile(String reqJson, final JSCallback jsCallback) {
        modifyUsedService();

        if (TextUtils.isEmpty(reqJson) || jsCallback == null) {
            return;
        }

        Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        String appid;
        String token;
        try {
            doOnlyReportCount(context, "hw.getProfile");
            JSONObject reqObject = JSON.parseObject(reqJson);
            if (reqObject == null) {
                FastLogUtils.eF(TAG, "getProfile param empty!");
                jsCallback.invoke(Result.builder().fail("getProfile param null", 202));
                return;
            }

            token = reqObject.getString("token");
            if (TextUtils.isEmpty(token)) {
                FastLogUtils.eF(TAG, "getProfile param empty!");
                jsCallback.invoke(Result.builder().fail("getProfile param empty", 202));
                return;
            }
            appid = reqObject.getString("appid");
            getProfile(appid == null ? "" : appid, token, context, jsCallback);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "hwaccount getprofile json exception.");
            jsCallback.invoke(Result.builder().fail("getProfile fail JSONException", 200));
        }
    }

    /**
     * Synchronous: the value returns straight to JS; BI counting is skipped when there is no
     * instance.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public String getProvider() {
        if (mQASDKInstance != null) {
            doOnlyReportCount(mQASDKInstance.getContext(), "hw.getProvider");
        }
        return "huawei";
    }

    /**
     * Reports whether an HMS account is signed in, as read from the HMS account content provider;
     * the callback is invoked from the background thread.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void isLogin(final JSCallback callback) {
        if (callback == null) {
            return;
        }

        if (!isFinClipApp && mQASDKInstance == null) {
            callback.invoke(Result.builder().fail("sdk instance is null!", 200));
            return;
        }

        final Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        if (context == null) {
            callback.invoke(Result.builder().fail("context is null!", 200));
            return;
        }

        doOnlyReportCount(context, "hw.isLogin");

        // Runs on BackgroundExecutor because it queries a content provider. The provider package
        // is checked with PackageInstallChecker before the query, and isLogin is true only when
        // hasLogin equals 1.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 查询接入方Signature信息，防止客户端鉴权失效
                boolean result = PackageInstallChecker.checkContentProviderTrusted(context.getApplicationContext(),
                        "com.huawei.hwid.api.provider");
                if (!result) {
                    callback.invoke(Result.builder().fail("hwid provider is untrusted!", 200));
                    return;
                }

                ContentResolver resolver = context.getContentResolver();
                Uri accountUri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
                Cursor cursor = null;
                try {
                    // A null or empty cursor is reported as HMS not installed.
                    cursor = resolver.query(accountUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int hasLogin = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                        JSONObject jsonObject = new JSONObject();
                        // Example: hasLogin 1 gives isLogin true; 0 or any other value gives
                        // false.
                        jsonObject.put("isLogin", LOGIN_SUCCESS == hasLogin);
                        callback.invoke(Result.builder().success(jsonObject));
                    } else {
                        // 接入方无法访问
                        callback.invoke(Result.builder().fail("HMS is not installed on the device!", 200));
                    }
                } catch (SecurityException e) {
                    // ContentProvider SecurityException is reported as a failure
                    FastLogUtils.eF(TAG, "isLogin query SecurityException");
                    callback.invoke(Result.builder().fail("hwid provider access denied!", 200));
                } finally {
                    IoUtils2.closeQuietly(cursor);
                }
            }
        });
    }

    /**
     * callback for identity verify and password verify
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastLogUtils.iF(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE:
                // A missing or invalid intent ends the attempt without answering the JS caller.
                if (data == null || IntentUtils.isInvalidIntent(data)) {
                    FastLogUtils.eF(TAG, "error intent.");
                    reset();
                    return;
                }
                // verifyFaceResult
                handleRealNameFaceVerify(resultCode, data);
                break;
            case VerifyPasswordConstants.commonVerifyRequestCode:
                // both verify request codes are handled the same way
            case VerifyPasswordConstants.childVerifyRequestCode:
                // Only resultCode matters for password verification; the returned intent is not
                // read.
                verifyPassword(resultCode);
                break;
            default:
                // Other request codes are ignored here.
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        FastLogUtils.iF(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);
        boolean isAgree = false;
        // Only the first grant result decides. Every result is still forwarded to the pending request
        // at the end.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            isAgree = true;
        }

        // Only the camera request code continues face verify; other codes are just forwarded
        // below.
        if (REQUEST_CAMERA_PERMISSION_CODE == requestCode) {
            // check results的结果
            if (isAgree) {
                verface();
            } else {
                notifyFail(NO_SYSTEM_CAMERA_PERMISSION, "Camera permission request was denied.", mVerifyFaceCallback);
            }
        }
        PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
    }

    /**
     * Starts real-name face verification. Only a FastSDKInstance whose package is the single
     * allowed one may call it, only one attempt may run at a time, and uri, idType, idValue and
     * originalAppId must all be present, with a listed uri. Then the dynamic permission, the
     * system camera permission and verface follow. Every refusal resets; all but the
     * non-FastSDKInstance case also answer the callback.
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void realNameFaceVerify(String reqJson, JSCallback jsCallback) {
        mVerifyFaceCallback = jsCallback;
        if (mVerifyFaceCallback == null) {
            FastLogUtils.eF(TAG, "realNameFaceVerify mCallback empty!");
            reset();
            return;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastAppInstance = (FastSDKInstance) mQASDKInstance;
            FastAppInfo3 appInfo = fastAppInstance.getPackageInfo();
            String pkgname = appInfo.getPackageName();
            doOnlyReportCount(mQASDKInstance.getContext(), "hw.realNameFaceVerify");
            // Any other package is refused with 201.
            if (!"org.hap.govaffairs".equals(pkgname)) {
                FastLogUtils.eF(TAG, "user denied or no permission!");
                mVerifyFaceCallback.invoke(Result.builder().fail("user denied or no permission!", 201));
                reset();
                return;
            } else {
                if (mIsExecutingFlag) {
                    mVerifyFaceCallback.invoke(Result.builder().fail
                            ("Frequent operations, the last operation has not been completed.", FREQUENT_OPERATIONS));
                    reset();
                    return;
                }
                JSONObject obj;
                try {
                    obj = JSON.parseObject(reqJson);
                    if (obj == null) {
                        FastLogUtils.eF(TAG, "realNameFaceVerify param empty!");
                        mVerifyFaceCallback.invoke(Result.builder().fail("realNameFaceVerify fail reqJson null", 202));
                        reset();
                        return;
                    }
                    uriString = obj.getString("uri");
                    // params is optional in the request, but the check below still requires its
                    // fields.
                    if (obj.containsKey("params")) {
                        JSONObject params = obj.getJSONObject("params");
                        if (params != null) {
                            idType = params.getString("idType");
                            idValue = params.getString("idValue");
                            originalAppId = params.getString("originalAppId");
                        }

                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "realNameFaceVerify param error" + e.getMessage());
                    mVerifyFaceCallback.invoke(Result.builder().fail("realNameFaceVerify fail param error", 202));
                    reset();
                    return;
                }
                if (TextUtils.isEmpty(idType) || TextUtils.isEmpty(idValue) || TextUtils.isEmpty(uriString)
                        || TextUtils.isEmpty(originalAppId)) {
                    FastLogUtils.eF(TAG, "realNameFaceVerify params empty");
                    mVerifyFaceCallback.invoke(Result.builder().fail("realNameFaceVerify fail params empty", 202));
                    reset();
                    return;
                }
                if (!isWhiteList(uriString)) {
                    FastLogUtils.eF(TAG, "realNameFaceVerify params uriString invalid");
                    mVerifyFaceCallback.invoke(Result.builder().
                            fail("realNameFaceVerify params uriString invalid", 202));
                    reset();
                    return;
                }
                // Set only after validation, so refused requests never block later ones.
                mIsExecutingFlag = true;
                FastLogUtils.iF(TAG, "start realNameFaceVerify：");
                // The dynamic permission is checked first; doVerify then handles the system
                // permission.
                if (!checkHasDynamicPermission(pkgname)) {
                    requestHasDynamicPermission();
                } else {
                    doVerify();
                }
            }
        } else {
            FastLogUtils.eF(TAG, "mQASDKInstance cant cast to FastSDKInstance");
            reset();
        }
    }

    /**
     * verifyPassWord
     */
    @JSMethod(target = "service.account", targetType = TargetType.MODULE, uiThread = false)
    public void verifyPassword(JSCallback callback) {
        if (callback == null) {
            FastLogUtils.eF(TAG, "callback is null!");
            return;
        }
        // Kept before any check so the password screen's result can answer it later.
        mVerifyPasswordCallback = callback;
        if (!isFinClipApp && mQASDKInstance == null) {
            FastLogUtils.eF(TAG, "sdk instance is null!");
            callback.invoke(Result.builder().fail("sdk instance is null!", 200));
            return;
        }

        Context context = isFinClipApp ? finClipContext : mQASDKInstance.getContext();
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null!");
            callback.invoke(Result.builder().fail("context is null!", 200));
            return;
        }
        // BI reporting
        doOnlyReportCount(context, "hw.verifyPassword");
        final Context verPassContext = context;
        String path = isFinClipApp ? finClipPath : JumpConstants.getPagePath2(mQASDKInstance);
        // Same foreground gate as authorize: null is only logged, false answers USER_REJECT 201,
        // true continues in proVerifyPassword.
        ForegroundStartChecker.judgeExecuteInPage(context, 2,
                "hw.verifyPassword", path, true, isAllowed -> {
            if (isAllowed == null) {
                FastLogUtils.eF(TAG, "verify para error.");
                return;
            }
            if (!isAllowed) {
                FastLogUtils.iF(TAG, "verify background restrict.");
                callback.invoke(Result.builder().fail("USER_REJECT", 201));
            } else {
                proVerifyPassword(verPassContext, callback);
            }
        });

    }

    /**
     * Answers the stored verifyPassword callback: RESULT_OK succeeds and RESULT_CANCELED fails
     * with 201; other result codes send nothing.
     */
    private void verifyPassword(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (mVerifyPasswordCallback != null) {
                mVerifyPasswordCallback.invoke(Result.builder().success("verifyPassword success"));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (mVerifyPasswordCallback != null) {
                mVerifyPasswordCallback.invoke(Result.builder().fail("verifyPassword " +
                        "canceled，user reject", 201));
            }
        }
    }

    /**
     * getPhoneNumber
     */
    private void getPhoneNumber(String appid, String token, Context context, final JSCallback jsCallback) {
        PhoneAuthClientHolder.PhoneAuthCallback callback = new PhoneAuthClientHolder.PhoneAuthCallback() {
            @Override
            public void onResult(int rtnCode, AuthUserInfo authUserInfo) {
                if (rtnCode == 0) {
                    onCompletedGetPhoneNumber(authUserInfo, jsCallback);
                } else {
                    if (rtnCode == -2) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_NO_NET");
                    } else if (rtnCode == -3) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_NET_ERROR");
                    } else if (rtnCode == -1) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "getPhoneNumber CONFIG_RET_CODE_GW_ERROR" + rtnCode);
                    }
                    jsCallback.invoke(Result.builder().fail("getPhoneNumber" + " fail: " + rtnCode, 200));
                }
            }
        };
        PhoneAuthClientHolder.getInstance().requestAuth(appid, token, callback, context);
    }

    /**
     * getProfile
     */
    private void getProfile(String appid, String token, Context context, final JSCallback jsCallback) {
        PhoneAuthClientHolder.PhoneAuthCallback callback = new PhoneAuthClientHolder.PhoneAuthCallback() {
            @Override
            public void onResult(int rtnCode, AuthUserInfo authUserInfo) {
                if (rtnCode == 0) {
                    onCompletedGetProfile(authUserInfo, jsCallback);
                } else {
                    if (rtnCode == -2) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_NO_NET");
                    } else if (rtnCode == -3) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_NET_ERROR");
                    } else if (rtnCode == -1) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "getP" + " CONFIG_RET_CODE_GW_ERROR" + rtnCode);
                    }
                    jsCallback.invoke(Result.builder().fail("getProfile" + " fail" + rtnCode, 200));
                }
            }
        };
        PhoneAuthClientHolder.getInstance().requestAuth(appid, token, callback, context);
    }

    /**
     * Result of the dynamic camera permission prompt. Agreement goes to doVerify, which still
     * checks the system permission; refusal fails with NO_DYNAMIC_CAMERA_PERMISSION and resets.
     */
    private DynamicPermissionCallback mConnectPerCallBack = new DynamicPermissionCallback() {

        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            if (isAgree) {
                doVerify();
            } else {
                notifyFail(NO_DYNAMIC_CAMERA_PERMISSION, "Camera permission request was denied.",
                        mVerifyFaceCallback);
            }
        }
    };
}
