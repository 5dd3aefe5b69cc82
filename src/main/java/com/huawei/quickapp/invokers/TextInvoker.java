/*
 * Forwards script-side calls on a Text component to Text members by name. The base constructor
 * resolves the name once, setting fieldInfo for "__FIELD__" names and methodInfo for everything
 * else. Only computedStyle is readable, and a read returns its value. The four method branches
 * cast params by position and return null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.text.Text;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class TextInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "TextInvoker";

    /**
     * Text must be registered in ModuleMetaHolder.MODULE_INFO_MAP for either info field to be set.
     */
    public TextInvoker(String filedNameToInvoke) {
        super(Text.class, filedNameToInvoke);
    }

    @Override
    public Object invoke(Object instance, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof Text)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // isGet is set when there is no usable first argument: params is null, empty, or holds
        // null first.
        boolean isGet = false;
        Text tClass = (Text) instance;
        if (fieldInfo != null) {
            if (params == null || params.length <= 0 || params[0] == null) {
                isGet = true;
            }
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (isGet) {
                    return tClass.getComputedStyle();
                }
                // Values sent for computedStyle are discarded and the call returns null.
                return null;
            }
        }
        if(methodInfo != null){
            String methodName =  methodInfo.getName();

            if ("toTempFilePath".equals(methodName)) {

                // Needs a String path argument and a JSCallback; a wrong type fails with
                // ClassCastException at the cast.
                tClass.toTempFilePath((String)params[0],(JSCallback) params[1]);
                return null;
            }

            if ("animate".equals(methodName)) {

                tClass.animate(params[0],(JSONObject) params[1]);
                return null;
            }

            if ("getBoundingClientRect".equals(methodName)) {

                tClass.getBoundingClientRect((JSCallback) params[0]);
                return null;
            }

            if ("addEventListener".equals(methodName)) {

                // The event name and its JSCallback must come first and second in params.
                tClass.addEventListener((String)params[0],(JSCallback) params[1]);
                return null;
            }

        }
        return null;
    }



}
