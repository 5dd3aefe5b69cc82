/*
 * Exposes speech recognition to a quick app. start asks for the RECORD_AUDIO permission, and
 * recognizing then reads the JSON parameters through ParamUtils, initializes MLApplication, sets
 * the auth and starts a recognizer with language and feature extras. The recognizer is kept in a
 * field and reused across starts until stop destroys it. Each start stores its callback in a
 * shared field, so the listener reports every recognition event to the most recent caller, using
 * invokeAndKeepAlive so that one callback can fire many times.
 */
package com.huawei.hms.mlkit.sdk.quick;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.hms.mlsdk.asr.MLAsrListener;
import com.huawei.hms.mlsdk.asr.MLAsrRecognizer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.taobao.weex.annotation.JSMethod;

/**service.ml.asr
 * Quick app module wrapping ML Kit speech recognition.
 *
 */
public class MLKitQuickAsr extends HmsModuleBase {

    /**
     * Callback of the latest start call, read by SpeechRecognitionListener, so a new start sends
     * the reused recognizer's events to the new caller.
     */
    private JsCallback callback;

    /**
     * Speech recognizer, created on first use.
     */
    private MLAsrRecognizer mSpeechRecognizer = null;

    @JSMethod
    public void start(final String jsonParam, final JsCallback callback) {
        // TEST_SWITCH is false in ParamUtils, so the permission branch below is the one that runs;
        // the test branch skips the permission prompt.
        if (ParamUtils.TEST_SWITCH) {
            if (callback != null) {
                recognizing(jsonParam, callback);
            }
        } else {
            //获取系统权限
            final String[] permissions = new String[]{"RECORD_AUDIO"};
            requestPermission(permissions, new PermissionHelper.PermissionResultCallback() {
                @Override
                public void resultCallBack(int requestCode, String[] permissions, int[] grantResults) {
                    // A grant result of 0 is PackageManager.PERMISSION_GRANTED; with only one
                    // permission requested this loop runs once, and either starts recognition or
                    // fails with 11203.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == 0) {
                            if (callback != null) {
                                recognizing(jsonParam, callback);
                            }
                        } else {
                            if (callback != null) {
                                callback.invoke(Result.builder().fail("requestPermission fail", 11203));
                            }
                        }
                    }

                }

            });
        }
    }

    private void recognizing(String jsonParam, JsCallback callback){
        this.callback = callback;
        final String appId = ParamUtils.paramVerify(jsonParam, "appId");
        final String fingerPrint = ParamUtils.paramVerify(jsonParam, "certFingerprint");

        // paramVerify returns null for a missing or empty key, so these checks keep the defaults
        // unless the caller gives a value.
        String language = "zh-CN";
        if (ParamUtils.paramVerify(jsonParam, "language") != null) {
            language = ParamUtils.paramVerify(jsonParam, "language");
        }

        // Default recognition feature when none is given.
        int type = 11;
        if (ParamUtils.paramVerify(jsonParam, "feature") != null) {
            try {
                // A non-numeric feature such as "abc" ends the call here with a failure, before
                // any SDK setup.
                type = Integer.parseInt(ParamUtils.paramVerify(jsonParam, "feature"));
            } catch (NumberFormatException e) {
                callback.invoke(Result.builder().fail("Param feature is illegal", 11203));
                return;
            }
        }

        String packageName = mQASDKInstance.getPackageName();
        if (TextUtils.isEmpty(appId)) {
            callback.invoke(Result.builder().fail("Param appId is null", 11203));
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            callback.invoke(Result.builder().fail("getPackageName fail", 11203));
            return;
        }

        // The SDK gets a prefixed package name, e.g. "com.example.app" becomes
        // "quickapp_com.example.app".
        String packages = ParamUtils.PRO_PACKAGE_NAME + packageName;
        MLApplicationSetting mlApplicationSetting = new MLApplicationSetting.Factory()
                .setApplicationId(appId)
                .setAcceptHa(true)
                .setPackageName(packages)
                .setCertFingerprint(fingerPrint)
                .setMLSdkVersion("2.1.0.300")
                .create();
        // Initialization comes before setAuth because setAuth writes the key and token into
        // MLApplication.getInstance().
        MLApplication.initialize(mQASDKInstance.getContext(), mlApplicationSetting);

        //Check apiKey and accessToken.
        if (!ParamUtils.setAuth(jsonParam, callback, 11203)) {
            return;
        }

        //After the auth is set, start speech recognition.
        if (mSpeechRecognizer == null) {
            // Created lazily and reused; stop sets it back to null, so the next start builds a
            // fresh recognizer.
            mSpeechRecognizer = MLAsrRecognizer.createAsrRecognizer(mQASDKInstance.getContext());
        }
        // A new listener is attached on every start; it reads the shared callback field rather
        // than holding its own.
        mSpeechRecognizer.setAsrListener(new SpeechRecognitionListener());
        // 通过intent设置相关识别参数
        Intent intent = new Intent("com.huawei.hms.mlsdk.action.RECOGNIZE_SPEECH");
        // 设置语言，识别的结果
        intent.putExtra("LANGUAGE", language)
                .putExtra("FEATURE", type);
        // 开始识别
        mSpeechRecognizer.startRecognizing(intent);
    }

    @JSMethod
    public void stop() {
        // Calling stop again, or before any start, does nothing because of this null check.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
    }

    /**
     * Turns each MLAsrListener event into a named callback result and skips it when no callback is
     * stored.
     */
    public class SpeechRecognitionListener implements MLAsrListener {

        private SpeechRecognitionListener() {
        }

        @Override
        public void onStartingOfSpeech() {
            if (callback != null){
               callback.invokeAndKeepAlive(Result.builder().callback("onStartingOfSpeech"));
            }
        }

        @Override
        public void onVoiceDataReceived(byte[] data, float energy, Bundle bundle) {
            if (callback != null){
                callback.invokeAndKeepAlive(Result.builder().callback("onVoiceDataReceived",data,energy,bundle));
            }
        }

        @Override
        public void onState(int state, Bundle params) {
            if (callback != null){
                callback.invokeAndKeepAlive(Result.builder().callback("onState", state, params));
            }
        }

        @Override
        public void onRecognizingResults(Bundle partialResults) {
            if (callback != null){
                // Only the text under results_recognizing is forwarded, not the whole bundle.
                callback.invokeAndKeepAlive(Result.builder().callback("onRecognizingResults", partialResults.getString("results_recognizing")));
            }
        }

        @Override
        public void onResults(Bundle results) {
            if (callback != null){
                // Only the final text under results_recognized is forwarded.
                callback.invokeAndKeepAlive(Result.builder().callback("onResults", results.getString("results_recognized")));
            }
        }

        @Override
        public void onError(int error, String errorMessage) {
            if (callback != null){
                // Errors go out as a failure result with the SDK's code and message, and the
                // callback stays alive for later events.
                callback.invokeAndKeepAlive(Result.builder().fail(errorMessage, error));
            }
        }

        @Override
        public void onStartListening() {
            if (callback != null){
                callback.invokeAndKeepAlive(Result.builder().callback("onStartListening"));
            }
        }
    }

}
