/*
 * Checks call parameters. Each check logs an error when a list is null or empty, or when an object
 * is null. When isCallBack is set, it also dispatches a JumpResultEvent carrying the method name,
 * code 90002, the message and the current time.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collection;

public class CheckParamUtils {
    public static final String TAG = "CheckParamUtils";

    public static boolean checkListParam(ArrayList<String> param, String method, String paramName,
            boolean isCallBack) {
        // Returns true when the parameter fails the check, so callers go on only on false. A list
        // that holds only empty or null strings still passes.
        if (isEmpty(param)) {
            String errMsg = "param is null or empty, event is " + method + ", paramName is "
                    + paramName;
            FastLogUtils.eF(TAG, errMsg);
            if (isCallBack) {
                JumpResultEvent errorEvent = new JumpResultEvent(method,
                        90002, errMsg, System.currentTimeMillis());
                EventDispatcher.dispatch(null, errorEvent);
            }
            return true;
        }
        return false;
    }

    public static boolean checkObjectParam(Object param, String method, String paramName,
            boolean isCallBack) {
        if (param == null) {
            String errMsg = "param is null, event is " + method + ", paramName is " + paramName;
            FastLogUtils.eF(TAG, errMsg);
            if (isCallBack) {
                JumpResultEvent errorEvent = new JumpResultEvent(method,
                        90002, errMsg, System.currentTimeMillis());
                EventDispatcher.dispatch(null, errorEvent);
            }
            return true;
        }
        return false;
    }

    /**
     * Null-tolerant emptiness test used by checkListParam; it accepts any Collection.
     */
    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }
}
