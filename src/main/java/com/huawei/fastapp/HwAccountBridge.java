/*
 * Forwards an applet's account requests (session check, phone number, profile, login state,
 * password check and authorization) to the account adapter from FinClipAdapters, wrapping the
 * caller's callback in an AccountCallbackWrapper. Every request except isLogin and getProvider
 * first runs checkAppInfo. Each adapter request then fails with code 200 if no adapter is
 * registered. The adapter is looked up on every call, so it may be set after this class is loaded.
 * getProvider answers directly with a fixed name and never reaches an adapter.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HwAccountBridge {
    public static final int CODE_SESSION_ERROR = 2002;

    public static final String TAG;

    static {
        TAG = "rr3";
    }

    public static final int CODE_ACCOUNT_ERROR = 2001;

    /**
     * Returns true when the applet info is missing and the callback has already been failed with
     * code 200, so the caller must return at once; false means carry on.
     */
    public static boolean checkAppInfo(FinAppInfo appletInfo, ICallback callback) {
        if (appletInfo == null) {
            FastLogUtils.eF(TAG, "appletInfo is null");
            CallbackUtils.onFail(200, "appletInfo is null", callback);
            return true;
        } else {
            return false;
        }
    }

    public static void checkUserSession(Context context, JSONObject options, FinAppInfo appletInfo, ICallback callback) {
        if (checkAppInfo(appletInfo, callback)) {
            return;
        }
        // Fetched fresh on each call; a missing adapter fails the callback with code 200 and the
        // request stops there.
        FinClipAccountApi accountImpl = FinClipAdapters.getAccountAdapter();
        if (accountImpl == null) {
            CallbackUtils.onFail(200, "accountImpl is null", callback);
            return;
        }
        accountImpl.checkUserSession(context, options, appletInfo.getAppId(), new AccountCallbackWrapper(callback));
    }

    public static void getPhoneNumber(Context context, JSONObject options, FinAppInfo appletInfo, ICallback callback) {
        if (checkAppInfo(appletInfo, callback)) {
            return;
        }
        FinClipAccountApi accountImpl = FinClipAdapters.getAccountAdapter();
        if (accountImpl == null) {
            CallbackUtils.onFail(200, "accountImpl is null", callback);
            return;
        }
        accountImpl.getPhoneNumber(context, options, appletInfo.getAppId(), new AccountCallbackWrapper(callback));
    }

    public static void getProvider(ICallback callback) {
        JSONObject result = new JSONObject();
        try {
            // If the put fails, the error is logged and the callback still succeeds, with an empty
            // object.
            result.put("data", "huawei");
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "executeHwAccountGetProvider catch a JSONException: " + e.getMessage());
        }
        callback.onSuccess(result);
    }

    public static void getProfile(Context context, JSONObject options, FinAppInfo appletInfo, ICallback callback) {
        if (checkAppInfo(appletInfo, callback)) {
            return;
        }
        FinClipAccountApi accountImpl = FinClipAdapters.getAccountAdapter();
        if (accountImpl == null) {
            CallbackUtils.onFail(200, "accountImpl is null", callback);
            return;
        }
        accountImpl.getProfile(context, options, appletInfo.getAppId(), new AccountCallbackWrapper(callback));
    }

    /**
     * Login state needs no applet info, so checkAppInfo is not run here.
     */
    public static void isLogin(Context context, JSONObject options, ICallback callback) {
        FinClipAccountApi accountImpl = FinClipAdapters.getAccountAdapter();
        if (accountImpl == null) {
            CallbackUtils.onFail(200, "accountImpl is null", callback);
            return;
        }
        accountImpl.isLogin(context, options, new AccountCallbackWrapper(callback));
    }

    public static void verifyPassword(Context context, JSONObject options, FinAppInfo appletInfo, ICallback callback) {
        if (checkAppInfo(appletInfo, callback)) {
            return;
        }
        FinClipAccountApi accountImpl = FinClipAdapters.getAccountAdapter();
        if (accountImpl == null) {
            CallbackUtils.onFail(200, "accountImpl is null", callback);
            return;
        }
        // This request hands the adapter the applet's path; authorize passes both the id and the
        // path.
        accountImpl.verifyPassword(context, options, appletInfo.getAppPath(), new AccountCallbackWrapper(callback));
    }

    public static void authorize(Context context, JSONObject options, FinAppInfo appletInfo, ICallback callback) {
        if (checkAppInfo(appletInfo, callback)) {
            return;
        }
        FinClipAccountApi accountImpl = FinClipAdapters.getAccountAdapter();
        if (accountImpl == null) {
            CallbackUtils.onFail(200, "accountImpl is null", callback);
            return;
        }
        accountImpl.authorize(context, options, appletInfo.getAppId(), appletInfo.getAppPath(), new AccountCallbackWrapper(callback));
    }
}
