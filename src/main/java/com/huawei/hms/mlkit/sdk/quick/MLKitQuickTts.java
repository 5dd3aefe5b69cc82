/*
 * Speaks text for a quick app with ML Kit text to speech. speak asks for RECORD_AUDIO, and
 * speaking then reads the text, voice and playback settings from the JSON parameters, initializes
 * MLApplication, sets the auth and hands the text to an engine kept in a field. The engine is
 * created once, reconfigured on later calls and released by stop; pausePlay and resumePlay act on
 * it only while it exists. TtsCallback forwards errors, warnings, text ranges and playback events
 * to the callback of the latest call and keeps that callback alive for repeated use.
 */
package com.huawei.hms.mlkit.sdk.quick;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.PermissionHelper;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsCallback;
import com.huawei.hms.mlsdk.tts.MLTtsConfig;
import com.huawei.hms.mlsdk.tts.MLTtsEngine;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.MLTtsWarn;
import com.taobao.weex.annotation.JSMethod;

/**service.ml.tts
 * Quick app module wrapping ML Kit text to speech.
 *
 */
public class MLKitQuickTts extends HmsModuleBase {

    /**
     * Callback of the latest speak call; a new call redirects all TtsCallback events of the shared
     * engine to it.
     */
    private JsCallback callback;

    /**
     * Null before the first successful speaking call and again after stop.
     */
    private MLTtsEngine mlTtsEngine = null;

    private void speaking(final String jsonParam, final JsCallback callback){
        this.callback = callback;
        final String sourceText = ParamUtils.paramVerify(jsonParam, "sourceText");
        final String appId = ParamUtils.paramVerify(jsonParam, "appId");
        final String fingerPrint = ParamUtils.paramVerify(jsonParam, "certFingerprint");
        final String lang = ParamUtils.paramVerify(jsonParam, "language");
        final String speaker = ParamUtils.paramVerify(jsonParam, "speaker");
        final String qMode = ParamUtils.paramVerify(jsonParam, "queueMode");

        // Speed and volume default to 1 and are parsed as floats; a value such as "fast" fails
        // with 11301 before any SDK setup, and no range is checked.
        float speed = 1;
        if (ParamUtils.paramVerify(jsonParam, "speed") != null) {
            try {
                speed = Float.parseFloat(ParamUtils.paramVerify(jsonParam, "speed"));
            }catch (NumberFormatException e){
                callback.invoke(Result.builder().fail("Param speed is illegal", 11301));
                return;
            }
        }
        float volume = 1;
        if (ParamUtils.paramVerify(jsonParam, "volume") != null) {
            try {
                volume = Float.parseFloat(ParamUtils.paramVerify(jsonParam, "volume"));
            }catch (NumberFormatException e){
                callback.invoke(Result.builder().fail("Param volume is illegal", 11301));
                return;
            }
        }
        // Checks then run in the order sourceText, appId, package name, and each one fails with
        // 11301.
        String packageName = mQASDKInstance.getPackageName();
        if (TextUtils.isEmpty(sourceText)) {
            callback.invoke(Result.builder().fail("Param sourceText is null", 11301));
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            callback.invoke(Result.builder().fail("Param appId is null", 11301));
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            callback.invoke(Result.builder().fail("getPackageName fail", 11301));
            return;
        }

        // The SDK gets the package name with the "quickapp_" prefix, e.g.
        // "quickapp_com.example.app".
        String packages = ParamUtils.PRO_PACKAGE_NAME + packageName;
        MLApplicationSetting mlApplicationSetting = new MLApplicationSetting.Factory()
                .setApplicationId(appId)
                .setAcceptHa(true)
                .setPackageName(packages)
                .setCertFingerprint(fingerPrint)
                .setMLSdkVersion("2.1.0.300")
                .create();
        // Initialization has to come before setAuth, which writes the key and token into
        // MLApplication.getInstance().
        MLApplication.initialize(mQASDKInstance.getContext(), mlApplicationSetting);

        //Check apiKey and accessToken.
        if (!ParamUtils.setAuth(jsonParam, callback, 11301)){
            return;
        }

        // Language and speaker are added only when given, so otherwise the config keeps its own
        // values for them.
        MLTtsConfig mlTtsConfig = new MLTtsConfig()
                .setSpeed(speed)
                .setVolume(volume);

        if (!TextUtils.isEmpty(lang)){
            // Set the language of the text to be converted.
            mlTtsConfig.setLanguage(lang);
        }
        if (!TextUtils.isEmpty(speaker)){
            // Set the timbre of the generated speech.
            mlTtsConfig.setPerson(speaker);
        }


        // The first call creates the engine from this config; later calls apply the new config to
        // the same engine through updateConfig.
        if(mlTtsEngine == null){
            // Use customized parameter configurations to create an engine.
            mlTtsEngine = new MLTtsEngine(mlTtsConfig);
        }else{
            mlTtsEngine.updateConfig(mlTtsConfig);
        }

        // Pass the TTS callback function
        mlTtsEngine.setTtsCallback(new TtsCallback());

        //Set policy
        if(!TextUtils.isEmpty(qMode) && qMode.equals("1")){
            // Queue mode 1: append the task to the queue.
            mlTtsEngine.speak(sourceText, 1);
        }else{
            // Queue mode 0: flush the queue and speak first.
            mlTtsEngine.speak(sourceText, 0);
        }
    }


    /**
     * Maps MLTtsCallback events to named callback results and skips them when no callback is
     * stored.
     */
    public class TtsCallback implements MLTtsCallback {
        private TtsCallback() {
        }

        @Override
        public void onError(String taskId, MLTtsError err) {
            // Processing logic for TTS failure.
            if (callback != null){
                // A failure carries the error message, the error id as its code and the task id,
                // and does not end the callback.
                callback.invokeAndKeepAlive(Result.builder().fail(err.getErrorMsg(), err.getErrorId(),taskId));
            }
        }

        @Override
        public void onWarn(String taskId, MLTtsWarn warn) {
            if (callback != null){
                // The warning object is passed whole, together with its task id.
                callback.invokeAndKeepAlive(Result.builder().callback("onWarn",taskId,warn));
            }
        }

        @Override
        public void onRangeStart(String taskId, int start, int end) {
            // Report the range of the input text that is currently played.
            if (callback != null){
                // start and end mark the part of the input text that is playing now.
                callback.invokeAndKeepAlive(Result.builder().callback("onRangeStart",taskId, start, end));
            }
        }

        // Synthesized audio data is not forwarded.
        @Override
        public void onAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset,
                                     Pair<Integer, Integer> range, Bundle bundle) {
        }

        @Override
        public void onEvent(String taskId, int eventId, Bundle bundle) {
            // Map the playback and synthesis event ID to a callback name.
            String event = "";
            // Ids map to names as 1 play start, 2 resume, 3 pause, 4 stop, 5 synthesis start and 6
            // synthesis end; any other id leaves the name empty.
            switch (eventId) {
                case 1:
                    event = "onPlayStart";
                    break;
                case 4:
                    event = "onPlayStop";
                    break;
                case 2:
                    event =  "onPlayResume";
                    break;
                case 3:
                    event = "onPlayPause";
                    break;
                case 5:
                    event = "onSynthesisStart";
                    break;
                case 6:
                    event = "onSynthesisEnd";
                    break;
                default:
                    break;
            }

            // An empty name means an unmapped id, so nothing is sent for it.
            if (callback != null && !TextUtils.isEmpty(event)){
                callback.invokeAndKeepAlive(Result.builder().callback(event,taskId,bundle));
            }
        }
    }

    @JSMethod
    public void pausePlay(){
        // Before any speak or after stop the engine is null, so pause and resume then do nothing.
        if(mlTtsEngine != null){
            mlTtsEngine.pause();
        }
    }

    @JSMethod
    public void resumePlay(){
        if(mlTtsEngine != null){
            mlTtsEngine.resume();
        }
    }

    @JSMethod
    public void speak(final String jsonParam, final JsCallback callback) {
        // TEST_SWITCH is false in ParamUtils, so speaking normally runs only after the permission
        // result.
        if (ParamUtils.TEST_SWITCH) {
            if (callback != null) {
                speaking(jsonParam, callback);
            }
        } else {
            //获取系统权限
            final String[] permissions = new String[]{"RECORD_AUDIO"};
            requestPermission(permissions, new PermissionHelper.PermissionResultCallback() {
                @Override
                public void resultCallBack(int requestCode, String[] permissions, int[] grantResults) {
                    // Only RECORD_AUDIO is requested, so this loop runs once; a result of 0 means
                    // granted, and a denial fails with 11305.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == 0) {
                            if (callback != null) {
                                speaking(jsonParam, callback);
                            }
                        } else {
                            if (callback != null) {
                                callback.invoke(Result.builder().fail("requestPermission fail", 11305));
                            }
                        }
                    }

                }

            });
        }
    }

    @JSMethod
    public void stop(){
        if (mlTtsEngine != null){
            //  Release the engine resources.
            mlTtsEngine.shutdown();
            // Clearing the field makes the next speak build a new engine from its own config
            // instead of updating the released one.
            mlTtsEngine = null;
        }
    }
}
