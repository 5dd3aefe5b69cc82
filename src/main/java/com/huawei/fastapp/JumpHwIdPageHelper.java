/*
 * Builds intents that open the HMS account pages (main settings, service-country change, password
 * verification, sign-in) and turns their results into an error code and message. Each result
 * handler logs the outcome, notifies LoginManager with the caller's request id, then reports a
 * JumpResultEvent through EventDispatcher; handleSignInResult only logs and reports, and returns
 * success as a boolean. When an activity cannot start, onStartActivityFailed sends the same
 * callbacks with code 90007 via dispatchEvent.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class JumpHwIdPageHelper {
    public static final String LOG_TAG = "JumpHwIdPageHelper";

    /**
     * Static, shared map from event ids 1001 to 1004 to the names used in reports; an id not in it
     * yields a null name in onStartActivityFailed.
     */
    public static HashMap<Integer, String> EVENT_NAMES = new HashMap<>();

    static {
        EVENT_NAMES.put(1001, "SignIn");
        EVENT_NAMES.put(1002, "ChangeServiceCountry");
        EVENT_NAMES.put(1003, "JumpToAccountInfo");
        EVENT_NAMES.put(1004, "VerifyPassword");
    }

    /**
     * 切换服务地结果处理
     */
    public void onChangeServiceCountryResult(Context context, Intent data, int resultCode, String requestId,
            long startTime) {
        // Code 0 only when the result is RESULT_OK and data is present; any other case gives 1,
        // and countryCode stays "" for LoginManager. Example: a cancelled page with resultCode 0
        // gives code 1 and a message ending in "errorCode = 0".
        int errorCode;
        String countryCode = "";
        String message;
        if (resultCode == Activity.RESULT_OK) {
            if (null != data) {
                // getStringExtra returns null if the extra is absent; that null still counts as
                // success and is stored as the home country.
                countryCode = data.getStringExtra("extraServiceCountry");
                AccountInfo2.getInstance().setHomeCountry(countryCode);
                errorCode = 0;
                message = "change serviceCountry success";
            } else {
                errorCode = 1;
                message = "change serviceCountry failed: data null";
            }
        } else {
            errorCode = 1;
            message = "change serviceCountry cancel or failed, errorCode = " + resultCode;
        }

        FastLogUtils.iF(LOG_TAG, message);

        // LoginManager is told before the event is reported, so login listeners see the result
        // first.
        LoginManager.getInstance().onChangeServiceCountry(countryCode, requestId, errorCode, message);
        reportResult(context, "ChangeServiceCountry", errorCode, message, startTime);
    }

    /**
     * 登录结果处理
     */
    public void onSignInResult(Context context, Intent data, String requestId, long startTime) {
        // Three outcomes: a null task and an exception that is not an ApiException both give
        // 90003, an ApiException gives its own status code, and success gives 0.
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        int errorCode;
        String message;
        AuthAccount authAccount;
        if (authAccountTask == null) {
            errorCode = 90003;
            message = "sign in failed, authAccountTask is null";
        } else if (authAccountTask.isSuccessful()) {
            authAccount = authAccountTask.getResult();
            // Account info is updated before LoginManager learns of the sign-in, so listeners can
            // read the new account.
            AccountInfo2.getInstance().updateFromAccount(authAccount);
            errorCode = 0;
            message = "sign in success";
        } else {
            Exception exception1 = authAccountTask.getException();
            if (exception1 instanceof ApiException) {
                errorCode = ((ApiException) exception1).getStatusCode();
            } else {
                errorCode = 90003;
            }
            message = "sign in cancel or failed, errorCode = " + errorCode;
        }

        FastLogUtils.iF(LOG_TAG, message);

        // 登录结束，通知登录结果
        LoginManager.getInstance().onManualLoginFinish(null, requestId, errorCode, message);
        reportResult(context, "SignIn", errorCode, message, startTime);
    }

    /**
     * 二次验证结果处理
     */
    public void onVerifyPasswordResult(Context context, Intent data, int resultCode, String requestId,
            long startTime) {
        int errorCode;
        String message;

        // Only resultCode decides the outcome; the returned intent data is not read.
        if (resultCode == Activity.RESULT_OK) {
            message = "verify success";
            errorCode = 0;
        } else {
            message = "verify failed, errorCode = " + resultCode;
            errorCode = 1;
        }

        FastLogUtils.iF(LOG_TAG, message);
        LoginManager.getInstance().onManualPwdVerifyFinish(requestId, errorCode, message);
        reportResult(context, "VerifyPassword", errorCode, message, startTime);
    }

    /**
     * Each page intent is tied to the HMS package name, so only that package can resolve it.
     */
    public Intent createMainSettingsIntent(Context context) throws IllegalArgumentException {
        Intent jumpPageIntent = new Intent();
        jumpPageIntent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        jumpPageIntent.setPackage(HMSPackageManager.getInstance(context).getHMSPackageName());
        return jumpPageIntent;
    }

    public Intent createServiceCountryIntent(Context context, ArrayList<String> countryCodeList)
            throws IllegalArgumentException {
        // Opens the service-country page through a deep link and passes the allowed country codes
        // as a string list extra.
        Intent jumpPageIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hwid://com.huawei.hwid/Private/ServiceCountryChange"));
        jumpPageIntent.setPackage(HMSPackageManager.getInstance(context).getHMSPackageName());
        jumpPageIntent.putStringArrayListExtra("serviceCountryCodeList", countryCodeList);
        return jumpPageIntent;
    }

    public Intent createVerifyPasswordIntent(Context context) throws IllegalArgumentException {
        Intent jumpPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("hwid://com.huawei.hwid/VerifyPassword"));
        jumpPageIntent.setPackage(HMSPackageManager.getInstance(context).getHMSPackageName());
        // The verification type is passed as the string "0", not as an int.
        jumpPageIntent.putExtra("VERIFY_PASSWORD_TYPE", "0");
        return jumpPageIntent;
    }

    public Intent createSignInIntent(Context context) {
        AccountAuthParams authParams = AccountAuthParamsUtils.createDefaultParams(context);
        return AccountAuthManager.getService(context, authParams).getSignInIntent();
    }

    /**
     * Same mapping as onSignInResult, but there is no request id and no LoginManager callback; it
     * returns true only when the task succeeded.
     */
    public boolean handleSignInResult(Context context, Intent data, long startTime) {
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        boolean result = false;
        int errorCode;
        String message;
        AuthAccount authAccount;
        if (authAccountTask == null) {
            errorCode = 90003;
            message = "sign in failed, authAccountTask is null";
        } else if (authAccountTask.isSuccessful()) {
            // 登录成功，获取帐号信息
            authAccount = authAccountTask.getResult();
            AccountInfo2.getInstance().updateFromAccount(authAccount);
            errorCode = 0;
            result = true;
            message = "sign in success";
        } else {
            // 登录失败的原因可以通过返回的异常对象来判断
            Exception exception1 = authAccountTask.getException();
            if (exception1 instanceof ApiException) {
                errorCode = ((ApiException) exception1).getStatusCode();
            } else {
                errorCode = 90003;
            }
            message = "sign in cancel or failed, errorCode = " + errorCode;
        }

        FastLogUtils.iF(LOG_TAG, message);
        reportResult(context, "SignIn", errorCode, message, startTime);
        return result;
    }


    /**
     * Routes a result to the matching LoginManager callback; 1003 and unknown ids get no callback,
     * and 1002 passes a null country code.
     */
    public void dispatchEvent(int eventId, String requestId, int errorCode, String errorMessage) {
        switch (eventId) {
            case 1001:
                LoginManager.getInstance().onManualLoginFinish(null, requestId, errorCode, errorMessage);
                break;
            case 1002:
                LoginManager.getInstance().onChangeServiceCountry(null, requestId, errorCode, errorMessage);
                break;
            case 1004:
                LoginManager.getInstance().onManualPwdVerifyFinish(requestId, errorCode, errorMessage);
                break;
            default:
                // 其他事件无需回调
                break;

        }
    }

    /**
     * Fixed code 90007; since the start time is taken now, the reported event covers no elapsed
     * time.
     */
    public void onStartActivityFailed(Context context, int eventId, String requestId) {
        String eventName = EVENT_NAMES.get(eventId);
        int errorCode = 90007;
        String message = "start activity exception, eventName: " + eventName;
        FastLogUtils.eF(LOG_TAG, message);
        dispatchEvent(eventId, requestId, errorCode, message);
        reportResult(context, eventName, errorCode, message, System.currentTimeMillis());
    }

    /**
     * Wraps the outcome and start time in one JumpResultEvent and hands it to EventDispatcher with
     * the given context.
     */
    public void reportResult(Context context, String eventName, int resultCode, String message, long startTime) {
        JumpResultEvent jumpResultEvent = new JumpResultEvent(eventName, resultCode, message, startTime);
        EventDispatcher.dispatch(context, jumpResultEvent);
    }
}
