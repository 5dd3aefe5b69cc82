/*
 * Forwards named method calls from script to a CipherModule instance, casting positional arguments
 * to the types each method takes. Only getRandomValues hands its result back to the caller. rsa,
 * aes and the listener methods return null, as do a null instance, an instance of another class
 * and a name that matches nothing.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.cipher.CipherModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class CipherModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "CipherModuleInvoker";

    public CipherModuleInvoker(String beanName) {
        super(CipherModule.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof CipherModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        // No field names are handled, so only methodInfo is consulted; a field-only lookup ends in
        // null.
        CipherModule cipherModule = (CipherModule) object;
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("rsa".equals(name)) {
                cipherModule.rsa((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("aes".equals(name)) {
                // aes takes its input as a JSONObject, while rsa takes a String; both need a
                // JSCallback in params[1].
                cipherModule.aes((JSONObject) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getRandomValues".equals(name)) {
                // Any params[0] that is not an Integer, such as a Long, throws ClassCastException
                // here.
                return cipherModule.getRandomValues((Integer) params[0], (JSCallback) params[1]);
            }
            if ("removeAllEventListeners".equals(name)) {
                cipherModule.removeAllEventListeners((String) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                cipherModule.addEventListener((String) params[0], (String) params[1],
                (Map) params[2]);
                return null;
            }
        }
        return null;
    }

}
