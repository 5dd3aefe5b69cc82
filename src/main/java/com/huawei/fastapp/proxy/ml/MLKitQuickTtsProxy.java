/*
 * Gates the parent text-to-speech module's speak and resumePlay behind JumpBackgroundManager's
 * decision, so each runs only when the decision callback reports true and otherwise only logs.
 * speak also initializes MlInitUtil first when needed.
 */
package com.huawei.fastapp.proxy.ml;

import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.MlInitUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.mlkit.sdk.quick.MLKitQuickTts;
import com.huawei.quickapp.annotations.JSMethod;

public class MLKitQuickTtsProxy extends MLKitQuickTts {
    private static final String TAG = "MLKitQuickTtsProxy";

    @Override
    @JSMethod(uiThread = false)
    public void resumePlay() {
        JumpBackgroundManager.judgeExecuteWithWhiteList(mQASDKInstance, 2,  "resumePlay", true, isAllow -> {
            if (isAllow != null && isAllow.booleanValue()) {
                MLKitQuickTtsProxy.super.resumePlay();
            } else {
                // A rejected resume is only logged; nothing is reported back to the script.
                FastLogUtils.iF(TAG, "resumePlay restrict back");
            }
        });
    }

    @Override
    @JSMethod(uiThread = false)
    public void speak(String param, JsCallback callback) {
        if (!MlInitUtil.isInitialized()) {
            MlInitUtil.init();
        }

        // On rejection the JsCallback is never invoked, so the caller receives no result.
        JumpBackgroundManager.judgeExecuteWithWhiteList(mQASDKInstance, 2, "speak", true, isAllow -> {
            if (isAllow != null && isAllow.booleanValue()) {

                MLKitQuickTtsProxy.super.speak(param, callback);
            } else {
                FastLogUtils.iF(TAG, "speak restrict back");
            }
        });

    }


}
