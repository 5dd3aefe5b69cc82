/*
 * Serves the service.wxaccount JS module, which runs an authorization through a separate activity
 * and answers the JS callback. authorize checks country support, then calls proAuthorize directly
 * when the process is in the foreground, or otherwise defers through ForegroundStartChecker and
 * AuthorizeCallback. proAuthorize validates scope, appId and getType, then starts
 * WXAccountActivity for result with request code 102 and passes the callback and instance ids as
 * extras. onActivityResult rebuilds a SimpleJSCallback from those ids and answers it with a
 * success, cancel or fail payload built from the returned extras.
 */
package com.huawei.fastapp.api.service.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CallbackUtils;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.SimpleJSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 微信账户服务
 */
@Module(name = "service.wxaccount", registerType = BatchMode.BATCH)

public class ServiceWXAccount extends QAModule {
    private static final String TAG = "ServiceWXAccount";

    private static final String WX_MODULE_NAME = "service.wxaccount";

    private static final String PACKAGE_NAME = "com.tencent.mm";

    private static final String WX_NONE = "NONE";

    /**
     * If parsing yields null, scope stays null and the call fails with code 200 before anything is
     * launched; state is optional and may stay null.
     */
    final void proAuthorize(String paramJson, JSCallback callback) {
        String state = null;
        String scope = null;
        final JSONObject paramJson2 = JSON.parseObject(paramJson);
        if (paramJson2 != null) {
            state = paramJson2.getString("state");
            scope = paramJson2.getString("scope");
        }
        if (TextUtils.isEmpty(scope)) {
            CallbackUtils.failWithCode(callback, " param scope in wxAccount can not null", 200);
            return;
        }
        if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
            // If the instance is not a FastSDKInstance or its context is not an Activity, the
            // method returns at the outer return without launching or calling back.
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance)mQASDKInstance;
                // The package must declare a service.wxaccount feature, and its appId is the id
                // later registered with the OpenSDK.
                if (fastSDKInstance.getPackageInfo().getFeature(WX_MODULE_NAME) == null) {
                    CallbackUtils.failWithCode(callback, " get packageInfo error", 200);
                    return;
                }
                String appId = fastSDKInstance.getPackageInfo().getFeature(WX_MODULE_NAME).getString("appId");
                String packageName = fastSDKInstance.getPackageInfo().getPackageName();
                if (TextUtils.isEmpty(appId)) {
                    CallbackUtils.failWithCode(callback, "wx_appId_null", 1001);
                    return;
                }
                // getType rechecks country support, login support and whether com.tencent.mm is
                // installed, so NONE stops here with code 200.
                if (getType().equalsIgnoreCase(WX_NONE)) {
                    CallbackUtils.failWithCode(callback, " no login way support ", 200);
                    return;
                }
                Context context = fastSDKInstance.getContext();
                if (context instanceof Activity) {
                    // The ids travel with the intent so onActivityResult can rebuild a callback
                    // without holding this JSCallback; __is_req__ makes the activity send a
                    // request rather than handle a reply.
                    Intent intent = new Intent(context, WXAccountActivity.class);
                    intent.putExtra("appId", appId);
                    intent.putExtra("scope", scope);
                    intent.putExtra("state", state);
                    intent.putExtra("instanceId", callback.getInstanceId());
                    intent.putExtra("callbackId", callback.getCallbackId());
                    intent.putExtra("packageName", packageName);
                    intent.putExtra("__is_req__", true);
                    // onActivityResult reacts only to request code 102; if no activity is found,
                    // the helper swallows the exception.
                    WXAccountActivity.startActivityForResultSafe((Activity)context, intent, 102);
                }
            }
            return;
        }
        // Reached only when the SDK instance or its context is null.
        CallbackUtils.failWithCode(callback, " SDKInstance can not null", 200);
    }

    /**
     * 授权
     *
     * @param paramJson json字符串
     * @param callback  回调函数
     */
    @JSMethod(target = WX_MODULE_NAME, targetType = TargetType.MODULE, uiThread = false)
    public void authorize(String paramJson, JSCallback callback) {
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            }
            return;
        }
        // Unlike proAuthorize, this line reads mQASDKInstance without a null check, so the
        // instance must already be set.
        Context context = mQASDKInstance.getContext();
        // In the background, the checker's answer is mapped to 1 for anything but TRUE, null
        // included, and AuthorizeCallback treats 1 as a rejection.
        if (!ProcessUtils.isCurrentProcessForeground(context)) {
            AuthorizeCallback authorizeCallback = new AuthorizeCallback(this, context, callback, paramJson);
            ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "wx.authorize", false,
                allowed -> authorizeCallback.onResult(Boolean.TRUE.equals(allowed) ? 0 : 1));
        } else {
            proAuthorize(paramJson, callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        boolean isJump = false;
        Intent intent = null;
        if (intentData != null) {
            // Extras are read only through the SafeIntent wrapper, and the wrapper is also what
            // the superclass receives.
            intent = new SafeIntent(intentData);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; a result carrying no callbackResult extra returns here without
        // calling back.
        if (requestCode == 102 && resultCode == -1 && intent != null && !IntentUtils.isInvalid(intent)) {
            String callbackResult = intent.getStringExtra("callbackResult");
            String callbackId = intent.getStringExtra("callbackId");
            String instanceId = intent.getStringExtra("instanceId");
            if (TextUtils.isEmpty(callbackResult)) {
                return;
            }
            SimpleJSCallback callback = null;
            // Both ids are needed to address the JS callback; without either one, the result is
            // dropped.
            if (!TextUtils.isEmpty(callbackId) && !TextUtils.isEmpty(instanceId)) {
                callback = new SimpleJSCallback(instanceId, callbackId);
            }
            if (callback == null) {
                return;
            }
            Result.Payload payload = null;
            // For example, "cancel" yields a cancel payload, while an unrecognised value leaves
            // isJump false and fails with code 200.
            switch (callbackResult) {
                case "success":
                    Map<String, Object> params = new HashMap<>(4);
                    params.put("code", intent.getStringExtra("code"));
                    params.put("state", intent.getStringExtra("state"));
                    params.put("lang", intent.getStringExtra("lang"));
                    params.put("country", intent.getStringExtra("country"));
                    payload = Result.builder().success(params);
                    isJump = true;
                    break;
                case "cancel":
                    payload = Result.builder().cancel("");
                    isJump = true;
                    break;
                case "fail":
                    // ErrorCode arrives as the string the activity built from the OpenSDK errCode.
                    payload = Result.builder().fail(intent.getStringExtra("ErrorMessage"), intent.getStringExtra("ErrorCode"));
                    isJump = true;
                    break;
                default:
                    break;
            }
            if (isJump) {
                callback.invokeAndKeepAlive(payload);
                return;
            } else {
                CallbackUtils.failWithCode(callback, " call back from WEI XIN fail ", 200);
                return;
            }
        }
    }

    /**
     * 获取账号的类型
     *
     * @return 账号类型（APP或NONE）
     */
    @JSMethod(target = WX_MODULE_NAME, targetType = TargetType.MODULE, uiThread = false)
    public String getType() {
        // The returned string is also what proAuthorize tests, so NONE here blocks authorization
        // as well.
        if (!FastAppConfigHolder.INSTANCE.isServiceCountrySupported()) {
            return WX_NONE;
        }

        // All four conditions are required. For example, an installed WeChat still yields NONE
        // while sign-in through other apps is not supported in the service country.
        if (FastAppConfigHolder.INSTANCE.isLoginSupported() && mQASDKInstance != null && mQASDKInstance.getContext() != null
            && PackageUtils4.isPackageInstalled(mQASDKInstance.getContext(), PACKAGE_NAME)) {
            return "APP";
        } else {
            return WX_NONE;
        }
    }
}
