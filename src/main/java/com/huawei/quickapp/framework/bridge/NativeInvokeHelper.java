package com.huawei.quickapp.framework.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.JsCallback;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.lang.reflect.Type;

/**
 * Calls a native method of a module or component for a script: turns the JSON arguments into the method's
 * parameter types (a callback id becomes a JSCallback of this instance) and runs it, on the UI thread when
 * the invoker asks for it.
 */
public class NativeInvokeHelper {
    private static final String TAG = "NativeInvokeHelper";

    protected final String mInstanceId;

    public NativeInvokeHelper(String instanceId) {
        mInstanceId = instanceId;
    }

    public Object invoke(final Object target, final Invoker invoker, JSONArray args) throws Exception {
        // A field read passes no value (FieldInvoker reads when given none).
        final Object[] params = invoker instanceof FieldInvoker && (args == null || args.isEmpty())
                ? new Object[0] : prepareArguments(invoker.getParameterTypes(), args);
        if (invoker.isRunOnUIThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        invoker.invoke(target, params);
                    } catch (Exception e) {
                        QALogUtils.e(TAG, "invoke on ui thread failed: " + invoker, e);
                    }
                }
            });
            return null;
        }
        return invoker.invoke(target, params);
    }

    public Object[] prepareArguments(Type[] paramClazzs, JSONArray args) throws Exception {
        Object[] params = new Object[paramClazzs.length];
        for (int i = 0; i < paramClazzs.length; i++) {
            Type paramClazz = paramClazzs[i];
            if (args == null || i >= args.size()) {
                if (paramClazz instanceof Class && ((Class<?>) paramClazz).isPrimitive()) {
                    throw new IllegalArgumentException("[prepareArguments] method argument list not match.");
                }
                params[i] = null;
                continue;
            }
            Object value = args.get(i);
            if (paramClazz == JSONArray.class || paramClazz == Object.class) {
                params[i] = value;
            } else if (paramClazz == JSCallback.class || paramClazz == JsCallback.class) {
                // the older modules (the ML Kit quick modules) take the callback as JsCallback
                params[i] = value == null ? null : new SimpleJSCallback(mInstanceId, String.valueOf(value));
            } else if (paramClazz == String.class) {
                params[i] = value == null ? null : (value instanceof String ? value : JSON.toJSONString(value));
            } else if (value == null || (paramClazz instanceof Class && ((Class<?>) paramClazz).isInstance(value)
                    && !((Class<?>) paramClazz).isPrimitive())) {
                params[i] = value;
            } else {
                params[i] = JSON.parseObject(value instanceof String ? (String) value : JSON.toJSONString(value),
                        paramClazz);
            }
        }
        return params;
    }
}
