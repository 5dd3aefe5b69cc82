/*
 * Exposes share and getAvailablePlatforms to JS. share checks the request, reports it to BI,
 * parses the JSON and reads "platforms": several entries open SharePlatformsDialogActivity for a
 * result, a single string shares at once through doShare, and no list opens the dialog unfiltered.
 * onActivityResult takes the dialog's pick (request code 20) into doShare, and hands codes 18, 14
 * and 19 to the system or WeChat helper. isSharing blocks overlapping shares until a result or
 * onActivityResume clears it. Game callbacks are kept in mJSCallbacks so they can be found again
 * from the IDs in a result Intent.
 */
package com.huawei.quickgame.quickmodule.api.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.SimpleJSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.api.service.share.handler.SystemShareHandlerHelper;
import com.huawei.quickgame.quickmodule.api.service.share.handler.WXShareHandlerHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JS module for sharing to WeChat or the system share sheet.
 */
public class ServiceShareModule extends QAModule {
    private static final String TAG = "ServiceShareModule";

    private WXShareHandlerHelper mWXShareHandlerHelper = WXShareHandlerHelper.getInstance();

    private SystemShareHandlerHelper mSystemShareHandlerHelper = SystemShareHandlerHelper.getInstance();

    // for save share operator
    private boolean isSharing = false;

    /**
     * Holds only callbacks that are not SimpleJSCallback, keyed by instance id plus callback id;
     * it is created on first save and emptied when the activity is destroyed.
     */
    private HashMap<String, JSCallback> mJSCallbacks;

    @Override
    public boolean onActivityBack() {
        return super.onActivityBack();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mJSCallbacks != null) {
            mJSCallbacks.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIn) {
        // Wraps the incoming Intent once, so every extra read below goes through SafeIntent; data
        // stays null when no Intent came back.
        SafeIntent data = null;
        if (null != dataIn) {
            data = new SafeIntent(dataIn);
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 18 goes to the system helper and codes 14 or 19 go to the WeChat helper, each
            // with the callback recovered from the result's ID extras, which is null when those
            // extras are missing.
            if (requestCode == 18) {
                mSystemShareHandlerHelper.handlerCallback(requestCode, resultCode, data, getGameCallbackFromData(data));
                isSharing = false;
            } else if (requestCode == 14 || requestCode == 19) {
                mWXShareHandlerHelper.handlerCallback(requestCode, resultCode, data, getGameCallbackFromData(data));
                isSharing = false;
            } else if (requestCode == SharePlatformsDialogActivity.REQUEST_SHARE_CODE) {
                // process on activity result from SharePlatformsDialogActivity
                if (data == null || ActivityUtils.hasTestExtra(data)) {
                    isSharing = false;
                    return;
                }

                String share_platform;
                String param;
                // The flag is set before the callback lookup, so an early return below leaves
                // sharing marked until onActivityResume or a later result clears it.
                isSharing = true;
                String callbackId = data.getStringExtra(SharePlatformsDialogActivity.EXTRA_CALLBACK_ID);
                String instanceId = data.getStringExtra(SharePlatformsDialogActivity.EXTRA_INSTANCE_ID);
                share_platform = data.getStringExtra(SharePlatformsDialogActivity.EXTRA_SHARE_PLATFORM);
                param = data.getStringExtra(SharePlatformsDialogActivity.EXTRA_SHARE_PARAM);
                // IDs in game form are looked up in mJSCallbacks; any other pair gets a fresh
                // SimpleJSCallback built from the two IDs.
                JSCallback jsCallback = getGameCallback(instanceId, callbackId);
                if ((jsCallback == null) || (param == null) || (mQASDKInstance == null)) {
                    return;
                }
                if (mQASDKInstance instanceof FastSDKInstance) {
                    JSONObject jsonObject = JSON.parseObject(param);
                    // The platform picked in the dialog replaces the list, and param is the same
                    // JSON string that share first received.
                    doShare(jsonObject, jsCallback, (FastSDKInstance) mQASDKInstance, share_platform);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Back or click cancel btn
            cancelForGame(data);
            // The dialog's cancelled result carries only the two ID extras, which is all
            // cancelForGame needs to find the callback and cancel it.
            isSharing = false;
        } else {
            isSharing = false;
        }
    }

    private void failCallback(JSCallback jsCallback, @NonNull String err_str, int err_code) {
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().fail(err_str, err_code));
        }
    }

    /**
     * Runs the checks in order and sends only the first failure, with code 200 or 202: provider
     * available, no share in progress, non-empty param, SDK instance and context present, instance
     * a FastSDKInstance, context an Activity. A null callback returns false with nothing sent.
     */
    private boolean preCheck(String param, JSCallback jsCallback) {
        if (jsCallback == null) {
            return false;
        }

        // getProvider is empty outside China, so this repeats the country check that share has
        // already made.
        if (TextUtils.isEmpty(getProvider())) {
            failCallback(jsCallback, "not supported on api:" + String.valueOf(Build.VERSION.SDK_INT), 200);
            return false;
        }

        if (isSharing) {
            // app is sharing info when user click the share view
            failCallback(jsCallback, "isSharing", 200);
            return false;
        }
        if (TextUtils.isEmpty(param)) {
            failCallback(jsCallback, "param is null or empty", 202);
            return false;
        }
        if (mQASDKInstance == null) {
            failCallback(jsCallback, "mQASDKInstance == null", 200);
            return false;
        }
        Context mContext = mQASDKInstance.getContext();
        if (mContext == null) {
            failCallback(jsCallback, "context == null", 200);
            return false;
        }
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            failCallback(jsCallback, "mQASDKInstance not instanceof FastSDKInstance", 200);
            return false;
        }

        if (!(mContext instanceof Activity)) {
            failCallback(jsCallback, "context not instanceof Activity", 200);
            return false;
        }

        return true;
    }

    @JSMethod
    public void share(String param, JSCallback jsCallback) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            }
            return;
        }
        if (!preCheck(param, jsCallback)) {
            return;
        }

        // preCheck has already proved the type, so this null branch cannot fire once preCheck
        // returns true.
        FastSDKInstance fastSDKInstance = mQASDKInstance instanceof FastSDKInstance ? (FastSDKInstance) mQASDKInstance
                : null;
        if (fastSDKInstance == null) {
            failCallback(jsCallback, "fastSDKInstance == null", 200);
            return;
        }

        // add bi data reset
        FilePathResolver provider = fastSDKInstance.getNativeBridge();
        // BI reporting runs before the native bridge check, so a share is reported even when it
        // then fails on a missing provider.
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.useServiceSource();
            biNormAdapter.reportAppShare(mQASDKInstance.getContext(), mQASDKInstance.getPackageName());
        }
        if (provider == null) {
            failCallback(jsCallback, "appContext == null", 200);
            return;
        }

        JSONObject jsonParam;
        try {
            jsonParam = JSON.parseObject(param);
        } catch (JSONException e) {
            jsonParam = null;
        }
        // Covers both a JSONException and input that parses to null; both are answered with 202.
        if (jsonParam == null) {
            failCallback(jsCallback, "error param", 202);
            return;
        }
        // A non-numeric shareType makes getInteger throw NumberFormatException and a missing key
        // gives null; both end with 202.
        final Integer type;
        try {
            // json exception
            type = jsonParam.getInteger("shareType");
        } catch (NumberFormatException e) {
            failCallback(jsCallback, "error shareType", 202);
            return;
        }
        if (type == null) {
            failCallback(jsCallback, "null shareType", 202);
            return;
        }

        Object platformsObject = jsonParam.getObject("platforms", List.class);
        // An empty list, or a single entry that is not a String, fails with 202.
        if ((platformsObject != null) && (platformsObject instanceof List)) {
            // Example: ["WEIXIN", "SYSTEM"] opens the dialog, while ["SYSTEM"] skips it and shares
            // at once.
            List platforms = (List) platformsObject;
            if (platforms.size() > 1) {
                // need platforms.size > 1
                ArrayList<String> platformsString = new ArrayList<String>();
                // Entries that are not Strings are dropped from the list the dialog gets, but
                // checkPlatformExist below still sees the raw list.
                for (Object it : platforms) {
                    if (it instanceof String) {
                        platformsString.add((String) it);
                    }
                }
                Context mContext = mQASDKInstance.getContext();
                if (mContext instanceof Activity && checkPlatformExist(platforms, jsCallback, mContext)) {
                    // Saved before the dialog opens, so onActivityResult can find this callback by
                    // its IDs when the pick comes back.
                    saveGameCallback(jsCallback);
                    SharePlatformsDialogActivity.startSelf((Activity) mContext, platformsString, param,
                        jsCallback.getInstanceId(), jsCallback.getCallbackId());
                }
            } else if (platforms.size() == 1 && platforms.get(0) != null && platforms.get(0) instanceof String) {
                // one
                String share_platform = ActivityUtils.castTo(platforms.get(0), String.class, true);
                saveGameCallback(jsCallback);
                // Skips the dialog; isSharing becomes whatever the helper's share returns.
                doShare(jsonParam, jsCallback, fastSDKInstance, share_platform);
            } else {
                failCallback(jsCallback, "error platform", 202);
            }
        } else {
            // no platforms given
            Context mContext = mQASDKInstance.getContext();
            if (mContext instanceof Activity) {
                saveGameCallback(jsCallback);
                // A null list makes the dialog offer WeChat if installed, plus system.
                SharePlatformsDialogActivity.startSelf((Activity) mContext, null, param, jsCallback.getInstanceId(),
                    jsCallback.getCallbackId());
            }
        }
    }

    private void doShare(JSONObject jsonParam, final JSCallback jsCallback, FastSDKInstance fastSDKInstance,
        String share_platform) {
        // A String switch compares with equals; any value other than the three platform names
        // clears isSharing and fails with 202.
        switch (share_platform) {
            case SharePlatformsDialogActivity.PLATFORMS_WEIXIN:
                isSharing = mWXShareHandlerHelper.share(jsonParam, jsCallback, fastSDKInstance,
                    SharePlatformsDialogActivity.PLATFORMS_WEIXIN);
                break;
            case SharePlatformsDialogActivity.PLATFORMS_WEIXIN_CIRCLE:
                isSharing = mWXShareHandlerHelper.share(jsonParam, jsCallback, fastSDKInstance,
                    SharePlatformsDialogActivity.PLATFORMS_WEIXIN_CIRCLE);
                break;
            case SharePlatformsDialogActivity.PLATFORMS_SYSTEM:
                isSharing = mSystemShareHandlerHelper.share(jsonParam, jsCallback, fastSDKInstance,
                    SharePlatformsDialogActivity.PLATFORMS_SYSTEM);
                break;
            default:
                isSharing = false;
                failCallback(jsCallback, "error platform", 202);
                break;
        }
    }

    @JSMethod(uiThread = false)
    public String getProvider() {
        // preCheck reads the empty string as unsupported.
        if (AgreementStateManager.getInstance().isServiceCountryChina()) {
            return "huawei";
        } else {
            return "";
        }
    }

    @JSMethod
    public void getAvailablePlatforms(JSCallback jsCallback) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            }
            return;
        }
        // Both WeChat entries hang on one install check; with no instance or context the list is
        // sent empty rather than failing.
        ArrayList<String> result = new ArrayList<String>();
        // return WEIXIN, WEIXIN_CIRCLE, SYSTEM
        HashMap<String, Object> resultMap = new HashMap<String, Object>(4);
        if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
            if (mWXShareHandlerHelper.isInstall(mQASDKInstance.getContext())) {
                result.add(SharePlatformsDialogActivity.PLATFORMS_WEIXIN);
                result.add(SharePlatformsDialogActivity.PLATFORMS_WEIXIN_CIRCLE);
            }
            if (mSystemShareHandlerHelper.isInstall(mQASDKInstance.getContext())) {
                result.add(SharePlatformsDialogActivity.PLATFORMS_SYSTEM);
            }
        }
        resultMap.put("platforms", result);
        if (jsCallback != null) {
            // Sent with invokeAndKeepAlive, unlike the plain invoke used for every failure in this
            // module.
            jsCallback.invokeAndKeepAlive(Result.builder().success(resultMap));
        }
    }

    /**
     * System counts as present whenever it is listed; WeChat counts only if listed and installed.
     * Example: ["WEIXIN", "WEIXIN_CIRCLE"] without WeChat installed fails with -1001, and adding
     * "SYSTEM" lets it pass.
     */
    private boolean checkPlatformExist(List platforms, JSCallback jsCallback, Context mContext) {
        boolean wx_exist = false;
        if (platforms.contains(SharePlatformsDialogActivity.PLATFORMS_WEIXIN)
            || platforms.contains(SharePlatformsDialogActivity.PLATFORMS_WEIXIN_CIRCLE)) {
            wx_exist = mWXShareHandlerHelper.isInstall(mContext);
        }
        boolean system_exist = false;
        if (platforms.contains(SharePlatformsDialogActivity.PLATFORMS_SYSTEM)) {
            system_exist = true;
        }
        // none of platforms exist.
        if (!system_exist && !wx_exist) {
            failCallback(jsCallback, "THE_SHARE_APP_NOT_INSTALLED", -1001);
            return false;
        }
        return true;
    }

    // use instance id + callback id as key
    private JSCallback getGameCallback(String instanceId, String callbackId) {
        if ((instanceId == null) || (callbackId == null)) {
            return null;
        }

        // Only pairs starting with HW and GAME are looked up in the map, and a miss returns null;
        // any other pair gets a new SimpleJSCallback, which saveGameCallback never stores.
        if (instanceId.startsWith("HW") && callbackId.startsWith("GAME")) {
            if (mJSCallbacks == null) {
                return null;
            }
            return mJSCallbacks.get(instanceId + callbackId);
        }
        return new SimpleJSCallback(instanceId, callbackId);
    }

    private JSCallback getGameCallbackFromData(Intent data) {
        if (data == null) {
            return null;
        }
        String instanceId = data.getStringExtra(SharePlatformsDialogActivity.EXTRA_INSTANCE_ID);
        String callbackId = data.getStringExtra(SharePlatformsDialogActivity.EXTRA_CALLBACK_ID);
        if ((instanceId == null) || (callbackId == null)) {
            return null;
        }
        return getGameCallback(instanceId, callbackId);
    }

    private void saveGameCallback(JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        // only save other JSCallback
        if (jsCallback instanceof SimpleJSCallback) {
            return;
        }
        if (mJSCallbacks == null) {
            mJSCallbacks = new HashMap<String, JSCallback>(20);
        }
        // The key joins the two IDs with no separator, matching the lookup in getGameCallback; a
        // second save with the same IDs replaces the first.
        mJSCallbacks.put(jsCallback.getInstanceId() + jsCallback.getCallbackId(), jsCallback);
    }

    private void cancelForGame(Intent data) {
        // Sends nothing when the Intent or either ID is missing, or when a game-form lookup
        // misses.
        JSCallback jsCallback = getGameCallbackFromData(data);
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().cancel(""));
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Returning to the game clears the flag whatever the share outcome, so a result that never
        // arrives does not block later shares.
        isSharing = false;
    }
}
