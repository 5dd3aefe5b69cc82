/*
 * Adapts native method calls coming from script. prepareArguments first pads a short argument list
 * with nulls and then lets the base class convert it. invoke turns a null result from a
 * promise-capable invoker into a {"__PROMISE__": true} object.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.NativeInvokeHelper;

import java.lang.reflect.Type;

public final class PromiseInvokeHelper extends NativeInvokeHelper {

    public static final String PROMISE_KEY = "__PROMISE__";

    public PromiseInvokeHelper(String instanceId) {
        super(instanceId);
    }

    public final JSONArray padMissingArguments(Type[] paramClazzs, JSONArray args) {
        int delta = paramClazzs.length - args.size();
        if (delta <= 0) return args;

        boolean hasCallback = false;
        for (Type type : paramClazzs) {
            if (type == JSCallback.class) {
                hasCallback = true;
                break;
            }
        }

        // With a JSCallback parameter, the nulls go before the first argument that is not a
        // JSONObject; for example, parameters (Object, String, JSCallback) and arguments [{...},
        // "cb"] give [{...}, null, "cb"]. Without one, the nulls are appended.
        int insertIndex;
        if (hasCallback) {
            for (insertIndex = 0; insertIndex < args.size(); insertIndex++) {
                if (!(args.get(insertIndex) instanceof JSONObject)) {
                    break;
                }
            }
        } else {
            insertIndex = args.size();
        }

        for (int i = 0; i < delta; i++) {
            // Inserts into the caller's array itself, which is also the array that gets returned.
            args.add(insertIndex, null);
        }

        return args;
    }

    @Override
    public Object invoke(Object instance, Invoker invoker, JSONArray args) throws Exception {
        Object ret = super.invoke(instance, invoker, args);

        if (ret == null) {
            boolean isPromiseFeature = invoker.isPromise();
            if (isPromiseFeature) {
                JSONObject promiseResult = new JSONObject();
                promiseResult.put(PROMISE_KEY, isPromiseFeature);
                ret = promiseResult;
            }
        }

        return ret;
    }

    @Override
    public Object[] prepareArguments(Type[] paramClazzs, JSONArray args) throws Exception {
        return super.prepareArguments(paramClazzs, padMissingArguments(paramClazzs, args));
    }
}
