/*
 * Starts face verification in the wallet app and reports its outcome to the script.
 * startFaceVerification first requires the wallet package at or above MIN_HW_WALLET_VERSION and a
 * non-empty preVerifyId. It then builds a URI from FACE_VERIFICATION_ACTION with the preVerifyId,
 * app id and display name as query parameters, and launches it for a result. onActivityResult maps
 * cancellation, a missing result Intent, success and other error codes onto the callback.
 */
package com.huawei.ascf.api.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.json.JSONObject;

@Module(name = "service.realName")
public class RealNameModule extends BaseModule {
    private static final String TAG = "RealNameModule";

    /**
     * Base deep link; startFaceVerification appends query parameters, giving a URI like
     * ...?action=...&preVerifyId=X&appid=Y&appName=Z.
     */
    public static final String FACE_VERIFICATION_ACTION
            = "petalpay://com.huawei.wallet/financeclient/petalpay?action=" + "com.huawei.petalpay.intent.action.face.verification";

    /**
     * Passed to callback.onFail as the numeric code when the verification activity returns
     * RESULT_CANCELED.
     */
    public static final int REAL_NAME_USER_CANCEL = 1020100002; // The user canceled the operation

    /**
     * Reported by startFaceVerification when checkWalletVersion fails, before any parameter is
     * examined.
     */
    public static final int CAPABILITY_NOT_SUPPORT_ERROR = 1020100000; // You do not have the capability

    /**
     * Parameter Key
     */
    public static final String PRE_VERIFY_ID = "preVerifyId";

    public static final String APP_ID = "appid";

    public static final String APP_NAME = "appName";

    /**
     * result Key
     */
    public static final String VERIFY_RESULT_ID = "verifyResultId";

    /**
     * The errorCode extra must hold this value, together with RESULT_OK, for success. A missing
     * extra reads as 0, so an OK result without errorCode also counts as success.
     */
    public static final int FACE_VERIFICATION_SUCCESS = 0;

    /**
     * Compared with the installed package's versionCode in checkWalletVersion; a lower version
     * makes startFaceVerification fail with CAPABILITY_NOT_SUPPORT_ERROR.
     */
    public static final int MIN_HW_WALLET_VERSION = 900462100;

    public static final String HW_WALLET_PACKAGE_NAME = "com.huawei.wallet";

    public RealNameModule(String appId) {
        super(appId);
    }

    /**
     * Returns true only when a context exists, the wallet package is installed and its versionCode
     * is at least MIN_HW_WALLET_VERSION. Every other path logs and returns false instead of
     * throwing.
     */
    private boolean checkWalletVersion() {
        if (mAppInstance == null || mAppInstance.getContext() == null) {
            AscfTrace.e(TAG, "checkWalletVersion failed, context is null");
            return false;
        }

        try {
            PackageInfo packageInfo = mAppInstance.getContext()
                    .getPackageManager()
                    .getPackageInfo(HW_WALLET_PACKAGE_NAME, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo == null) {
                AscfTrace.e(TAG, "wallet package not found");
                return false;
            }
            // The wallet version code must not be lower than the minimum supported version.
            final int walletVersion = packageInfo.versionCode;
            if (walletVersion < MIN_HW_WALLET_VERSION) {
                AscfTrace.e(TAG, "wallet version is too low, version: " + walletVersion);
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AscfTrace.e(TAG, "wallet package not installed");
            return false;
        }
    }

    @Override
    public void onActivityResult(int resultCode, Intent data, ICallback callback) {
        // Cancellation is checked first, so a cancelled result fails with REAL_NAME_USER_CANCEL
        // even when data is present.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onFail(REAL_NAME_USER_CANCEL, "The user canceled the operation.");
            return;
        }
        if (data == null) {
            AscfTrace.e(TAG, "startFaceVerification failed");
            callback.onFail(ErrorCode.START_FACE_VERIFICATION_ERROR
                    .createApiError("startFaceVerification failed"));
            return;
        }

        SafeIntent intent = new SafeIntent(data);
        int errorCode = intent.getIntExtra("errorCode", 0);
        JSONObject retObj = new JSONObject();
        // Success needs both RESULT_OK and errorCode 0. For example, RESULT_OK with errorCode 5
        // takes the else branch and forwards 5 and the errorMsg extra unchanged.
        if (resultCode == Activity.RESULT_OK && errorCode == FACE_VERIFICATION_SUCCESS) {
            JsonUtil.set(retObj, VERIFY_RESULT_ID, intent.getStringExtra(VERIFY_RESULT_ID));
            callback.onSuccess(retObj);
        } else {
            // fail
            callback.onFail(errorCode, intent.getStringExtra("errorMsg"));
        }
    }

    @JSMethod(uiThread = false)
    public void startFaceVerification(JSONObject param, ICallback callback) {
        // The version check runs before the null check on param, so an old or missing wallet is
        // reported even for bad input.
        if (!checkWalletVersion()) {
            AscfTrace.e(TAG, "wallet version is too low or not available");
            callback.onFail(CAPABILITY_NOT_SUPPORT_ERROR, "The application does not have the required capability.");
            return;
        }
        if (param == null) {
            AscfTrace.e(TAG, "param is null");
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("param is null"));
            return;
        }
        // optString returns an empty string for a missing key, so an absent and an empty
        // preVerifyId are both rejected here.
        String preVerifyId = param.optString(PRE_VERIFY_ID);
        if (TextUtils.isEmpty(preVerifyId)) {
            AscfTrace.e(TAG, PRE_VERIFY_ID + " is empty");
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(PRE_VERIFY_ID + " is required"));
            return;
        }
        Uri.Builder builder = Uri.parse(FACE_VERIFICATION_ACTION).buildUpon();
        Uri uri = builder.appendQueryParameter(PRE_VERIFY_ID, preVerifyId)
                .appendQueryParameter(APP_ID, mAppInstance.getPkgInfo().getAscfAppId())
                .appendQueryParameter(APP_NAME, SettingsUtils.getAppDisplayName(mAppInstance.getContext()))
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        // Setting the package limits Intent resolution to the wallet app instead of any handler of
        // the URI scheme.
        intent.setPackage(HW_WALLET_PACKAGE_NAME);
        // Nothing is reported here; the callback is completed in onActivityResult once the
        // launched activity returns.
        wrapStartActivityForResult(intent, this, callback);
    }
}
