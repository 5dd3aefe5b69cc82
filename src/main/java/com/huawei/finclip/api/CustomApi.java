/*
 * Serves the applet calls listed by apis(): invoke routes each event name to ChooseLocationHelper
 * or HwAccountBridge together with the cached applet info, and reports unknown names as failure
 * code 200. chooseLocation keeps its callback and params in pendingCallback and pendingParams and
 * registers for permission results, so onResult can resume or fail that request once permission is
 * decided. Activity results come back through onActivityResult, which unregisters the listener and
 * dispatches on request code to the location or password handler. onDestroy clears the pending
 * state.
 */
package com.huawei.finclip.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.google.gson.Gson;
import com.huawei.fastapp.PermissionResultDispatcher;
import com.huawei.fastapp.CallbackUtils;
import com.huawei.fastapp.FinClipHelper;
import com.huawei.fastapp.HwAccountBridge;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ChooseLocationHelper;
import com.huawei.fastapp.utils.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomApi extends BaseApi implements PermissionResultDispatcher.ResultListener {
    public static final String TAG = "CustomApi";

    /**
     * Set only by chooseLocation and read by onResult after a permission decision; a second
     * chooseLocation before that decision overwrites it.
     */
    public ICallback pendingCallback;

    public JSONObject pendingParams;

    public CustomApi(Context context) {
        super(context);
    }

    @Override
    public String[] apis() {
        return new String[]{"chooseLocation", "hwGetProvider", "hwAuthorize",
                "hwGetProfile", "hwCheckUserSession", "hwGetPhoneNumber", "hwIsLogin",
                "hwVerifyPassword"};
    }

    @Override
    public void invoke(String event, JSONObject params, ICallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("invoke event:");
        sb.append(event);

        //去获取缓存的小程序的启动参数
        FinAppInfo appInfo = FinAppProcessClient.INSTANCE.getAppletProcessApiManager().getAppletInfo();
        switch (event) {
            case "chooseLocation":
                pendingCallback = callback;
                pendingParams = params;
                // Registering before openLocation lets onResult receive the permission outcome for
                // this request; onActivityResult undoes the registration.
                PermissionResultDispatcher.getInstance().register(this);
                ChooseLocationHelper.openLocation(getContext(),appInfo,params,callback);
                break;
            case "hwGetProfile":
                HwAccountBridge.getProfile(getContext(), params, appInfo,callback);
                break;
            case "hwAuthorize":
                HwAccountBridge.authorize(getContext(), params,appInfo, callback);
                break;
            case "hwCheckUserSession":
                HwAccountBridge.checkUserSession(getContext(), params, appInfo,callback);
                break;
            case "hwGetProvider":
                HwAccountBridge.getProvider(callback);
                break;
            case "hwGetPhoneNumber":
                HwAccountBridge.getPhoneNumber(getContext(), params, appInfo,callback);
                break;
            case "hwIsLogin":
                HwAccountBridge.isLogin(getContext(), params, callback);
                break;
            case "hwVerifyPassword":
                HwAccountBridge.verifyPassword(getContext(), params, appInfo,callback);
                break;
            default:
                // Code 200 is this class's generic failure code; only the password cancel uses
                // 201.
                CallbackUtils.onFail(200, event + " not support", callback);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
        //移除消息回调
        PermissionResultDispatcher.getInstance().unregister(this);
        StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult requestCode:");
        sb.append(requestCode);
        sb.append(" ,resultCode:");
        sb.append(resultCode);
        sb.append(" ,data:");
        sb.append(data);

        switch (requestCode) {
            // Request code 100 goes to the location handler, 2001 and 2002 both go to the password
            // handler, and any other code fails with 200.
            case 100:
                handleLocationResult(resultCode, data, callback);
                break;
            case 2001:
            case 2002:
                handleVerifyPasswordResult(resultCode, callback);
                break;
            default:
                CallbackUtils.onFail(200,"requestCode not match",callback);
                break;

        }
    }

    public final void handleLocationResult(int resultCode, Intent data, ICallback callback) {
        // A null or bad intent fails before the result code is checked. A result code other than
        // RESULT_OK, or a missing "data" extra, is reported as a failure.
        if(data == null || IntentUtils.isUnsafe(data)) {
            CallbackUtils.onFail(200,"error intent.", callback);
            return;
        }

        if (resultCode == Activity.RESULT_OK && callback != null) {
            Parcelable dataExtra = data.getParcelableExtra("data");
            if (dataExtra != null) {
                try {
                    Gson gson = new Gson();
                    // Gson serializes the parcelable's fields to a JSON string, which is parsed
                    // again into an org.json object for the callback.
                    JSONObject result = new JSONObject(gson.toJson(dataExtra));
                    callback.onSuccess(result);
                } catch (JSONException jsonException) {
                    FastLogUtils.eF(TAG,
                            "CustomApi onActivityResult catch a JSONException: " + jsonException.getMessage());

                    CallbackUtils.onFail(200,"location choose result json format failed", callback);
                }

            } else {
                CallbackUtils.onFail(200,"location choose result empty", callback);
            }
        } else if (resultCode != Activity.RESULT_OK) {
            CallbackUtils.onFail(200,"location choose canceled", callback);
        }

    }

    public final void handleVerifyPasswordResult(int resultCode, ICallback callback) {
        // Only RESULT_OK and RESULT_CANCELED are answered; any other result code leaves the
        // callback uncalled.
        if (resultCode == Activity.RESULT_OK) {
            if (callback != null) {
                JSONObject result = new JSONObject();
                try {
                    // If put throws, the error is logged and success is still sent with an object
                    // that lacks the data key.
                    result.put("data", "verifyPassword success");
                } catch (JSONException jsonException) {
                    FastLogUtils.eF(TAG,
                            "verifyPassword catch a JSONException: " + jsonException.getMessage());
                }

                callback.onSuccess(result);
            }

        } else if (resultCode == Activity.RESULT_CANCELED){
            CallbackUtils.onFail(201,"verifyPassword canceled，user reject", callback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the references releases the stored request once the API is destroyed; onResult
        // after this passes nulls to the helpers.
        if (pendingCallback != null) {
            pendingCallback = null;
        }

        if (pendingParams != null) {
            pendingParams = null;
        }

    }

    @Override
    public void onResult(boolean turnOn, int scope) {
        // The stored grant result is reset to -1 before either branch runs.
        ChooseLocationHelper.setGrantResult(-1);

        if (turnOn) {
            ChooseLocationHelper.resumeOpenLocation(getContext(), pendingParams, pendingCallback);

            try {
                FinAppInfo finAppInfo = FinAppProcessClient.INSTANCE.getAppletProcessApiManager().getAppletInfo();
                if (finAppInfo != null) {
                    // Scope 3 maps to background location and any other value to foreground
                    // location; the numeric scope is passed along unchanged.
                    String scopeStr = (scope == 3 ? "scope.userLocationBackground" : "scope.userLocation");
                    FinClipHelper.getInstance().updateScopeStatus(getContext(), finAppInfo.getAppId(), scopeStr, scope);
                }
            }catch (Exception e){
                FastLogUtils.eF(TAG,"updateScopeStatus failed:"+e.getMessage());
            }

        } else {
            ChooseLocationHelper.checkNoPermissionGuide(getContext());
            // When permission stays off, the pending request fails with code 200 after the
            // no-permission guide check.
            CallbackUtils.onFail(200, "system location permission closed", pendingCallback);
        }
    }
}
