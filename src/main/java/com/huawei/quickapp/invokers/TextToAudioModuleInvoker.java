/*
 * Handles script-side calls on a TextToAudioModule: the onTtsStateChange field and seven methods,
 * selected by name. The base constructor sets fieldInfo for "__FIELD__" names and methodInfo
 * otherwise. Unlike the component invokers, the field here can be both read and written.
 * isSpeaking and stop return their results directly, and the other branches return null and report
 * through callbacks.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.tta.TextToAudioModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class TextToAudioModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "TextToAudioModuleInvoker";

    /**
     * When TextToAudioModule has no registered metadata, neither info field is set and invoke
     * always returns null.
     */
    public TextToAudioModuleInvoker(String filedNameToInvoke) {
        super(TextToAudioModule.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof TextToAudioModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // A call counts as a get when params is null or empty or its first element is null;
        // otherwise params[0] is the value to store.
        boolean isGet = false;
        TextToAudioModule tClass = (TextToAudioModule) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__onTtsStateChange".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getOnTtsStateChange();
                }
                 // A non-null params[0] must be a JSCallback, or the cast throws
                 // ClassCastException; the setter path returns null.
                 tClass.setOnTtsStateChange((JSCallback) params[0]);
                 return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("isSpeaking".equals(methodName)) {

                // Returns the module's value as is, without a callback.
                return tClass.isSpeaking();
            }

            if ("isLanguageAvailable".equals(methodName)) {

                // Expects a JSONObject of options followed by a JSCallback that receives the
                // answer.
                tClass.isLanguageAvailable((JSONObject)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("stop".equals(methodName)) {

                // The value returned by stop is passed straight back to the caller.
                return tClass.stop();
            }

            if ("textToAudioFile".equals(methodName)) {

                tClass.textToAudioFile((JSONObject)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("removeAllEventListeners".equals(methodName)) {

                tClass.removeAllEventListeners((String)params[0]);
                return null;
            }

            if ("speak".equals(methodName)) {

                tClass.speak((JSONObject)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                // Needs two Strings and a Map in params; the generic Map cast is unchecked, so
                // entry types are not verified here.
                tClass.addEventListener((String)params[0],(String)params[1], (Map<String,Object>)params[2]);
                return null;
            }

        }
        return null;
    }



}
