/*
 * Dispatches script-side calls on a TextArea input to TextArea members by name. The base
 * constructor resolves a "__FIELD__" name to fieldInfo and any other name to methodInfo, so invoke
 * acts on only one of them. Reading computedStyle returns the computed style. All eight method
 * branches forward cast params and return null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.input.TextArea;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class TextAreaInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "TextAreaInvoker";

    /**
     * The lookup of the named member happens once at construction; if TextArea is not in the
     * metadata map, nothing resolves and invoke returns null.
     */
    public TextAreaInvoker(String filedNameToInvoke) {
        super(TextArea.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof TextArea)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // No first argument, whether from null params, an empty array or a null entry, marks the
        // call as a get.
        boolean isGet = false;
        TextArea tClass = (TextArea) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getComputedStyle();
                }
                // computedStyle cannot be set, so a call with a value returns null.
                return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("getSelectionRange".equals(methodName)) {

                // The selection range is reported through the JSCallback in params[0], and the
                // return value stays null.
                tClass.getSelectionRange((JSCallback) params[0]);
                return null;
            }

            if ("select".equals(methodName)) {

                // This branch ignores params entirely, so an empty array is acceptable.
                tClass.select();
                return null;
            }

            if ("getBoundingClientRect".equals(methodName)) {

                tClass.getBoundingClientRect((JSCallback) params[0]);
                return null;
            }

            if ("focus".equals(methodName)) {

                // The focus argument is not cast, so TextArea receives whatever value the script
                // sent.
                tClass.focus(params[0]);
                return null;
            }

            if ("toTempFilePath".equals(methodName)) {

                tClass.toTempFilePath((String)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("animate".equals(methodName)) {

                tClass.animate(params[0],(JSONObject) params[1]);
                return null;
            }

            if ("setSelectionRange".equals(methodName)) {

                // setSelectionRange takes one String, while getSelectionRange takes a callback.
                tClass.setSelectionRange((String)params[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                tClass.addEventListener((String)params[0],(JSCallback) params[1]);
                return null;
            }

        }
        // Reached for unknown method names, and for a resolved field other than computedStyle,
        // since methodInfo is null in that case.
        return null;
    }



}
