/*
 * Translates one text with ML Kit's remote translator for a quick app. translate validates the
 * JSON parameters through ParamUtils, initializes MLApplication, sets the auth, builds a
 * translator setting and starts an asynchronous translation. The returned task reports to
 * SuccessListener or FailureListener, and both answer through the callback saved in a field, using
 * invoke so each request gets a single result. No permission is requested, and every parameter
 * failure reported in translate uses code 5.
 */
package com.huawei.hms.mlkit.sdk.quick;

import android.text.TextUtils;

import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.translate.MLTranslatorFactory;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslateSetting;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslator;
import com.taobao.weex.annotation.JSMethod;

/**service.ml.translate
 * Quick app module wrapping ML Kit remote translation.
 *
 */
public class MLKitQuickTranslate extends HmsModuleBase {
    private JsCallback callback;

    @JSMethod
    public void translate(final String jsonParam, final JsCallback callback) {
        // Stored before validation because the listeners read this field when the task completes,
        // so they answer whichever callback was stored last.
        this.callback = callback;
        //First step, read the parameters.

        final String appId = ParamUtils.paramVerify(jsonParam, "appId");
        final String fingerPrint = ParamUtils.paramVerify(jsonParam, "certFingerprint");
        final String sourceLang = ParamUtils.paramVerify(jsonParam, "sourceLanguageCode");
        final String targetLang = ParamUtils.paramVerify(jsonParam, "targetLanguageCode");
        final String sourceTxt = ParamUtils.paramVerify(jsonParam, "sourceText");

        String packageName = mQASDKInstance.getPackageName();
        // Checks run in the order appId, target language, source text, package name, and the first
        // failure ends the call with its own message; sourceLanguageCode is optional.
        if (TextUtils.isEmpty(appId)) {
            callback.invoke(Result.builder().fail("Param appId is null", 5));
            return;
        }

        //Check target language code.
        if (TextUtils.isEmpty(targetLang)) {
            callback.invoke(Result.builder().fail("Param targetLanguageCode is null.", 5));
            return;
        }

        //Check source text.
        if (TextUtils.isEmpty(sourceTxt)) {
            callback.invoke(Result.builder().fail("Param sourceText is null.", 5));
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            callback.invoke(Result.builder().fail("getPackageName fail", 5));
            return;
        }

        // For example, a package name "com.example.app" is passed to the SDK as
        // "quickapp_com.example.app".
        String packages = ParamUtils.PRO_PACKAGE_NAME + packageName;
        MLApplicationSetting mlApplicationSetting = new MLApplicationSetting.Factory()
                .setApplicationId(appId)
                .setAcceptHa(true)
                .setPackageName(packages)
                .setCertFingerprint(fingerPrint)
                .setMLSdkVersion("2.0.3.300")
                .create();
        // Initialization has to come before setAuth, which writes the key and token into
        // MLApplication.getInstance().
        MLApplication.initialize(mQASDKInstance.getContext(), mlApplicationSetting);

        //Check apiKey and accessToken.
        if (!ParamUtils.setAuth(jsonParam, callback, 5)){
            return;
        }

        //Second step，create remote translator.
        MLRemoteTranslateSetting setting;
        // Without a source code only the target is set, so the setting carries no source language.
        if (TextUtils.isEmpty(sourceLang)) {
            setting = new MLRemoteTranslateSetting
                    .Factory()
                    .setTargetLangCode(targetLang)
                    .create();
        }else {
            setting = new MLRemoteTranslateSetting
                    .Factory()
                    .setSourceLangCode(sourceLang)
                    .setTargetLangCode(targetLang)
                    .create();
        }
        // A remote translator is fetched from the factory for this setting on every call.
        MLRemoteTranslator translator = MLTranslatorFactory.getInstance()
                .getRemoteTranslator(setting);

        // Third step，call the asyncTranslate method to start translation.
        Task<String> task = translator.asyncTranslate(sourceTxt);

        // The task calls the success listener with the translated string, or the failure listener
        // with the exception.
        task.addOnSuccessListener(new SuccessListener()).addOnFailureListener(new FailureListener());
    }
    public class SuccessListener implements OnSuccessListener<String>{
        private SuccessListener() {
        }

        @Override
        public void onSuccess(String text) {
            // The translated string is the whole success payload.
            callback.invoke(Result.builder().success(text));
        }
    }

    public class FailureListener implements OnFailureListener{
        private FailureListener() {
        }

        @Override
        public void onFailure(Exception e) {
            //Translation fail
            if (e instanceof MLException) {
                // An MLException brings its own code, which is passed to the caller unchanged
                // together with its message.
                MLException mlException = (MLException) e;
                //Obtains the result code.
                int errorCode = mlException.getErrCode();
                //Obtains the result message.
                String errorMessage = mlException.getMessage();

                callback.invoke(Result.builder().fail(errorMessage, errorCode));
            } else {
                //Other errors
                callback.invoke(Result.builder().fail(e.getMessage(), 2));
            }

        }
    }
}
