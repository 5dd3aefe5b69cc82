/*
 * Base for modules bound to a FastSDKInstance; it also strips the callback keys from a method's
 * argument map so that only plain parameters remain.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;

import java.util.Map;

public abstract class ModuleBase {

    public static final String FUNCTION_SUCCESS = "success";

    public static final String FUNCTION_FAIL = "fail";

    public static final String FUNCTION_COMPLETE = "complete";

    public static final String FUNCTION_CALLBACK = "callback";

    public static final String FUNCTION_CANCEL = "cancel";

    protected FastSDKInstance instance;

    public ModuleBase(FastSDKInstance instance) {
        this.instance = instance;
    }

    public FastSDKInstance getInstance() {
        return this.instance;
    }

    public JSONObject getModuleMethodParams(Map<String, Object> objectMap) {
        JSONObject headers = new JSONObject();
        // A null map throws NullPointerException here.
        for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
            String key = entry.getKey();
            // The five callback names (success, fail, complete, callback, cancel) are dropped; for
            // example {url: x, success: f} yields {url: x}, and a null key throws
            // NullPointerException in this string switch.
            switch (key) {
                case ModuleBase.FUNCTION_CALLBACK:
                case ModuleBase.FUNCTION_SUCCESS:
                case ModuleBase.FUNCTION_FAIL:
                case ModuleBase.FUNCTION_CANCEL:
                case ModuleBase.FUNCTION_COMPLETE:
                    break;
                default:
                    headers.put(key, entry.getValue());
                    break;
            }
        }
        return headers;
    }
}
