/*
 * This activity relays a foreground request into the JSB module and reports its outcome to JS.
 * onCreate stores the bridge, callback and result-key extras, then reflectively calls
 * ForegroundBusWrapper.getIntent with the action and request. onActivityResult reads the returned
 * header, builds a success or error JSON string with ErrorResult, and passes it to
 * ForegroundBusWrapper.notifyJS with the stored bridgeId and callbackId. Every path ends by
 * finishing the activity, except the successful onCreate path.
 */
package com.huawei.hms.jsb.sdk.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * foreground activity代理
 */
public class ForegroundStubActivity extends Activity {
    /**
     * This is the name of the result extra whose value becomes the data of a success result.
     */
    private String resultKey;
    /**
     * bridgeId and callbackId are stored from the launch intent in onCreate, and notifyJS needs
     * them to route the result back.
     */
    private String bridgeId;
    private String callbackId;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without extras there is no header to read, so the activity finishes and JS is not
        // notified.
        if (data == null || data.getExtras() == null) {
            Logger.w("SDK", "data.getExtras is null.");
            CommonUtils.safeFinish(this);
            return;
        }

        String errResult;
        try {
            Bundle res = data.getExtras();
            // Every extra is logged through getStringExtra, so extras that are not strings are
            // logged as null.
            for (String keyName : res.keySet()) {
                Logger.d("SDK", "keyName : " + keyName + ", " + data.getStringExtra(keyName));
            }

            // The header must be a JSON object holding error_code as a string or number that
            // Integer.parseInt accepts.
            String resultHeader = data.getStringExtra("HMS_FOREGROUND_RES_HEADER");
            JSONObject obj = new JSONObject(resultHeader);
            Logger.d("SDK", "ForegroundStubActivity result = " + resultHeader);
            // A missing header, a non-JSON header, a missing error_code or a non-integer code all
            // throw and fall into the catch below.
            int errorCode = Integer.parseInt(obj.getString("error_code"));
            if (errorCode == JSBError.SUCCESS) {
                // For example, the header {"error_code":"0"} gives a success result whose data is
                // the extra named by resultKey.
                errResult = ErrorResult.createSuccessResult(data.getStringExtra(this.resultKey));
            } else {
                // 执行失败，返回对应错误信息
                String errMsg = obj.has("error_reason") ? obj.getString("error_reason") : "fail";
                // For example, {"error_code":"5"} without error_reason gives
                // {"errCode":5,"errMsg":"fail"}.
                errResult = ErrorResult.createResult(errorCode, errMsg);
            }
        } catch (Throwable ex) {
            Logger.w("SDK", "get nonstandard result", ex);
            // Any failure while reading the result yields code 907135603, so JS still gets an
            // answer.
            errResult = ErrorResult.createResult(JSBError.FOREGROUND_RESULT_NOT_STANDARD);
        }

        Method foregroundMethod;
        try {
            // 反射通知真实的JSB导入工程
            Class<?> busWrapper =
                JSCore.getJSBModule().getModuleContext().getClassLoader()
                    .loadClass("com.huawei.hms.jsb.module.request.ForegroundBusWrapper");
            // notifyJS is static and takes the three strings bridgeId, callbackId and result, so
            // it is invoked with a null receiver.
            foregroundMethod =
                busWrapper.getDeclaredMethod("notifyJS", String.class, String.class, String.class);
            // If the module is gone or the reflective call fails, the error is only logged. The
            // activity still finishes below.
            foregroundMethod.invoke(null, bridgeId, callbackId, errResult);
        } catch (Throwable ex) {
            Logger.e("SDK", "notify JS failed.", ex);
        }
        CommonUtils.safeFinish(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("SDK", "ForegroundStubActivity onCreate");
        try {
            Intent target = getIntent();
            if (target == null) {
                Logger.w("SDK", "ForegroundStubActivity intent is null");
                CommonUtils.safeFinish(this);
                return;
            }

            // These extras are kept in fields because they are needed later, when onActivityResult
            // runs on the same instance.
            this.resultKey = target.getStringExtra("result_key");
            this.bridgeId = target.getStringExtra("bridgeId");
            this.callbackId = target.getStringExtra("callbackId");

            // 获取容器工程模块的context
            if (JSCore.getJSBModule() == null) {
                Logger.w("SDK", "Get DynamicModule failed: null.");
                CommonUtils.safeFinish(this);
                return;
            }
            Context context = JSCore.getJSBModule().getModuleContext();
            if (context == null) {
                Logger.w("SDK", "Get moduleContext failed: null.");
                CommonUtils.safeFinish(this);
                return;
            }
            ClassLoader kitClassloader = context.getClassLoader();
            if (kitClassloader == null) {
                Logger.w("SDK", "Get kitClassloader failed: null.");
                CommonUtils.safeFinish(this);
                return;
            }

            // 反射创建intent
            Method getIntentMethod = kitClassloader.loadClass("com.huawei.hms.jsb.module.request.ForegroundBusWrapper").
                getDeclaredMethod("getIntent", Activity.class, String.class, String.class);
            // getIntent receives this activity plus the action and request extras, and is invoked
            // statically.
            getIntentMethod.invoke(null, this, target.getStringExtra("action"),
                target.getStringExtra("request"));
            // On success the activity stays open for onActivityResult. Only the failure paths
            // reach the finish at the end.
            return;
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException
            | InvocationTargetException ex) {
            // Reflection errors log only the exception message. Other throwables log the full
            // exception.
            Logger.e("SDK", "ForegroundStubActivity error onCreate", ex.getMessage());
        } catch (Throwable ex) {
            Logger.e("SDK", "ForegroundStubActivity error onCreate", ex);
        }
        CommonUtils.safeFinish(this);
    }
}
