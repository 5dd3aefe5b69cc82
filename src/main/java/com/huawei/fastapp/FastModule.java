/*
 * Base class for modules bound to a FastSDKInstance. getModuleMethodParams separates a call's
 * plain arguments from its callback entries, which are named by the FUNCTION_ constants.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;

import java.util.Iterator;
import java.util.Map;

public abstract class FastModule {

    public static final String FUNCTION_FAIL = "fail";
    public static final String FUNCTION_CANCEL = "cancel";
    public static final String FUNCTION_SUCCESS = "success";
    public static final String FUNCTION_COMPLETE = "complete";
    public static final String FUNCTION_CALLBACK = "callback";

    protected FastSDKInstance instance;

    public FastModule(FastSDKInstance instance) {
        this.instance = instance;
    }

    public FastSDKInstance getInstance() {
        return instance;
    }

    /**
     * Copies the parameters, leaving out the callback keys.
     *
     * @param params params
     * @return JSONObject
     */
    public JSONObject getModuleMethodParams(Map<String, Object> params) {
        JSONObject object = new JSONObject();
        // Each key must be a String. A non-String key throws ClassCastException at the cast, and a
        // null key throws NullPointerException in the switch.
        Iterator<?> keys = params.entrySet().iterator();
        while (keys.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) keys.next();
            String key = (String) entry.getKey();
            // Example: {url: a, success: f, complete: g} yields {url: a}. All five callback names
            // are dropped and every other entry is copied.
            switch (key) {
                case FUNCTION_SUCCESS:
                    break;
                case FUNCTION_CANCEL:
                    break;
                case FUNCTION_FAIL:
                    break;
                case FUNCTION_COMPLETE:
                    break;
                case FUNCTION_CALLBACK:
                    break;
                default:
                    object.put(key, entry.getValue());
                    break;
            }
        }
        return object;
    }
}
