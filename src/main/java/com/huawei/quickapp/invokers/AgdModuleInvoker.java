/*
 * Dispatches a named call on an AgdModule to one of its typed methods, casting each argument from
 * the objects array. A null or mismatched target is logged and returns null. Only methodInfo is
 * consulted. Every branch calls the module for its effect and returns null, so results travel back
 * only through the JSCallback arguments. Most branches take a JSONObject followed by a JSCallback.
 */
package com.huawei.quickapp.invokers;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class AgdModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "AgdModuleInvoker";

    public AgdModuleInvoker(String apiName) {
        super(AgdModule.class, apiName);
    }

    @Override
    public Object invoke(Object object, Object... objects) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof AgdModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        AgdModule instance = (AgdModule) object;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            if (TextUtils.equals("queryTasks", name)) {
                // Like most branches here, this one needs objects[0] as a JSONObject and
                // objects[1] as a JSCallback. Fewer elements throw ArrayIndexOutOfBoundsException,
                // and other types throw ClassCastException.
                instance.queryTasks((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("disconnect", name)) {
                // The only branch that reads no argument, so an empty or null objects array is
                // accepted.
                instance.disconnect();
                return null;
            }
            if (TextUtils.equals("registerDownloadCallback", name)) {
                // Registration and unregistration both use the (JSONObject, JSCallback) pair.
                instance.registerDownloadCallback((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("pauseTask", name)) {
                instance.pauseTask((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("getInstallReferrer", name)) {
                instance.getInstallReferrer((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("removeAllEventListeners", name)) {
                instance.removeAllEventListeners((String)objects[0]);
                // Reads only objects[0] as a String.
                return null;
            }
            if (TextUtils.equals("resumeTask", name)) {
                instance.resumeTask((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("startDownloadTask", name)) {
                instance.startDownloadTask((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("unregisterDownloadCallback", name)) {
                instance.unregisterDownloadCallback((JSONObject)objects[0],
                        (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("cancelTask", name)) {
                instance.cancelTask((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("connect", name)) {
                // Uses the same (JSONObject, JSCallback) pair as the task branches.
                instance.connect((JSONObject)objects[0], (JSCallback)objects[1]);
                return null;
            }
            if (TextUtils.equals("addEventListener", name)) {
                // Takes two Strings and a raw Map, so objects needs at least three elements.
                instance.addEventListener((String)objects[0], (String)objects[1],
                        (Map)objects[2]);
                return null;
            }
        }
        // A null methodInfo or an unmatched name ends here with null.
        return null;
    }



}
