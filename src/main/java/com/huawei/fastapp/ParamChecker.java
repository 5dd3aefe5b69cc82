/*
 * Each check returns true when its parameter is missing, after logging an error. When report is
 * set, it also dispatches a JumpResultEvent with code 90002, the message and the current time.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collection;

public class ParamChecker {
    public static final String TAG = "CheckParamUtils";

    /**
     * The raw Collection type accepts any element type. Null and empty both count as empty.
     */
    public static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns true for a null or empty list whether or not report is set; report only decides
     * whether the event is also dispatched. For example, an empty list with report false logs and
     * returns true.
     */
    public static boolean checkEmptyParam(ArrayList<String> list, String event, String paramName, boolean report) {
        if (isEmptyCollection(list)) {
            String message = "param is null or empty, event is " + event + ", paramName is " + paramName;
            FastLogUtils.eF(TAG, message);
            if (report) {
                EventDispatcher.report(null, new JumpResultEvent(event, 90002, message, System.currentTimeMillis()));
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Only null fails this check. An empty string or an empty collection passes and returns false.
     */
    public static boolean checkNullParam(Object param, String event, String paramName, boolean report) {
        if (param == null) {
            String message = "param is null, event is " + event + ", paramName is " + paramName;
            FastLogUtils.eF(TAG, message);
            if (report) {
                EventDispatcher.report(null, new JumpResultEvent(event, 90002, message, System.currentTimeMillis()));
                return true;
            }
            return true;
        }
        return false;
    }
}
