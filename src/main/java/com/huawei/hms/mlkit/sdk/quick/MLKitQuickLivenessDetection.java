/*
 * Runs ML Kit liveness detection for a quick app. detect asks for the CAMERA permission, then
 * startDetect stores the callback and launches the capture on the host context when that context
 * is an Activity. The inner callback class forwards success or failure to that stored callback
 * through invokeAndKeepAlive.
 */
package com.huawei.hms.mlkit.sdk.quick;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCapture;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCaptureResult;
import com.taobao.weex.annotation.JSMethod;

/**service.ml.livenessdetection
 * Quick app module wrapping ML Kit liveness detection.
 *
 */
public class MLKitQuickLivenessDetection extends HmsModuleBase{
    /**
     * Callback of the most recent detect call, read by MLLivenessDetectionCallback when the
     * capture finishes.
     */
    private JsCallback mCallback;

    @JSMethod
    public void detect(final JsCallback callback) {
        // TEST_SWITCH is false in ParamUtils, so detection normally waits for the permission
        // result below.
        if (ParamUtils.TEST_SWITCH) {
            if (callback != null) {
                startDetect(callback);
            }
        } else {
            //获取系统权限
            final String[] permissions = new String[]{"CAMERA"};
            requestPermission(permissions, new PermissionHelper.PermissionResultCallback() {
                @Override
                public void resultCallBack(int requestCode, String[] permissions, int[] grantResults) {
                    for (int i = 0; i < permissions.length; i++) {
                        // A result of 0 is PERMISSION_GRANTED; a denial reports 11401 and
                        // detection is not started.
                        if (grantResults[i] == 0) {
                            if (callback != null) {
                                startDetect(callback);
                            }
                        } else {
                            if (callback != null) {
                                callback.invoke(Result.builder().fail("Request permission failed", 11401));
                            }
                        }
                    }

                }

            });
        }
    }

    private void startDetect(JsCallback callback) {
        this.mCallback = callback;
        Context context = mQASDKInstance.getContext();
        // The capture needs an Activity; any other context fails with 11402 instead of launching
        // it.
        if (context instanceof Activity) {
            MLLivenessCapture.getInstance().startDetect((Activity) context,
                    new MLLivenessDetectionCallback());
        } else {
            callback.invoke(Result.builder().fail("startDetect failed", 11402));
        }
    }

    public class MLLivenessDetectionCallback implements MLLivenessCapture.Callback {
        private MLLivenessDetectionCallback() {
        }

        @Override
        public void onSuccess(MLLivenessCaptureResult result) {
            if (mCallback != null){
                // The whole MLLivenessCaptureResult is passed as the success payload.
                mCallback.invokeAndKeepAlive(Result.builder().success(result));
            }
        }

        @Override
        public void onFailure(int errorCode) {
            if (mCallback != null){
                // Only the SDK error code is reported; the message is always the fixed text
                // "onFailure".
                mCallback.invokeAndKeepAlive(Result.builder().fail("onFailure", errorCode));
            }
        }
    }

}
