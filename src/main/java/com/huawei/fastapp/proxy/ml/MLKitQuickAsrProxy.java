/*
 * Wraps the MLKit speech-recognition module for quick apps. start initializes MlInitUtil if
 * needed, asks JumpBackgroundManager whether the call may run, and only on approval registers a
 * background callback and calls the parent start. While recognition is started, moving the app to
 * the background shows a long toast naming the app. stop removes that callback and clears the
 * started flag before stopping the parent, and the two boolean flags shared by these paths keep
 * the callback registered at most once.
 */
package com.huawei.fastapp.proxy.ml;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppStateMonitor;
import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.MlInitUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hms.mlkit.sdk.quick.MLKitQuickAsr;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;

public class MLKitQuickAsrProxy extends MLKitQuickAsr {
    private static final String TAG = "MLKitQuickAsrProxy";
    /**
     * True while iBackCallback is registered with AppStateMonitor; it prevents adding it twice and
     * lets stop remove it only when it was added.
     */
    private boolean isRegListenStop = false;
    /**
     * Set just before the parent start is called and cleared by stop; the background toast appears
     * only while it is true.
     */
    private boolean isStart = false;
    private AppStateMonitor.BackStateCallback iBackCallback = new AppStateMonitor.BackStateCallback() {
        @Override
        public void onBackground() {
            // Without a context from the provider, nothing is shown.
            ContextWrapper contextWrapper = AppContextHolder2.contextProvider.getContext();
            if (contextWrapper == null) {
                return;
            }

            Context context = contextWrapper.getApplicationContext();
            if (context != null && isStart) {
                QASDKInstance sdkInstance = mQASDKInstance;
                // The app name stays an empty string when the instance is not a FastSDKInstance.
                String appName = "";
                if (sdkInstance instanceof FastSDKInstance) {
                    appName = ((FastSDKInstance) sdkInstance).getPackageInfo().getAppName();
                }

                Toast.makeText(context, context.getString(R.string.quickapp_mlkit_invoke_tip, appName), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Removes the callback only if it was added, then clears the flag so a later start can add it
     * again.
     */
    private void resetRegListenSop() {
        if (isRegListenStop) {
            AppStateMonitor.INSTANCE.removeBackCallback(iBackCallback);
            isRegListenStop = false;
        }
    }

    @Override
    @JSMethod(uiThread = false)
    public void start(String param, JsCallback callback) {
        // 能力初始化
        if (!MlInitUtil.isInitialized()) {
            MlInitUtil.init();
        }

        // The decision arrives in the lambda, and a null answer is treated the same as false.
        JumpBackgroundManager.judgeExecuteWithWhiteList(mQASDKInstance, 2, "start", true, isAllow -> {
            if (isAllow != null && isAllow.booleanValue()) {
                // 注册退到后台时的提示
                if (!isRegListenStop) {
                    AppStateMonitor.INSTANCE.addBackCallback(iBackCallback);
                    isRegListenStop = true;
                }
                isStart = true;
                MLKitQuickAsrProxy.super.start(param, callback);
            } else {
                if (callback != null) {
                    // On rejection the JS callback, if given, receives a USER_REJECT failure with
                    // code 201, and the parent start is never called.
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
            }
        });
    }

    @Override
    @JSMethod(uiThread = false)
    public void stop() {
        // The callback is removed and isStart cleared before the parent stop, so a background
        // event after this shows no toast.
        resetRegListenSop();
        isStart = false;
        super.stop();
    }

}
