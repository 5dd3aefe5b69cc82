/*
 * Answers a script call to a native module method without running the method. It finds the
 * module's class in a shared name-to-class map. If the method returns a value, it reports a null
 * result. Otherwise it finds a trailing callback parameter, pads the arguments so that position
 * lines up, and sends that callback a failure with code 205 saying the feature is unsupported in
 * the current service country. A true return means the call was handled here and result was
 * filled; false leaves result untouched, and setModuleClasses must have run first because the map
 * is read without a null check.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.IBridgeMangerHooks;
import com.huawei.quickapp.framework.bridge.Invoker;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.common.TypeModuleFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Java模块桥接
 *
 */
public class NativeModuleBridge {
    /**
     * Shared, mutable registry from module name to class, replaced wholesale by setModuleClasses
     * and read without synchronization.
     */
    public static Map<String, Class> moduleClasses;

    public static boolean invokeModuleMethod(String pageId, String moduleName, String method, JSONArray params,
                                             IBridgeMangerHooks.ResultObject result) {
        // Together with the null check below, a name mapped to null is handled the same as an
        // unknown name: false is returned.
        if (!moduleClasses.containsKey(moduleName)) {
            return false;
        }

        Class cls = moduleClasses.get(moduleName);
        if (cls == null) {
            return false;
        }

        TypeModuleFactory moduleFactory = new TypeModuleFactory<>(cls);
        Invoker invoker = moduleFactory.getMethodInvoker(method);
        Type[] typeList = invoker.getParameterTypes();
        if (typeList == null) {
            return false;
        }

        // Parameter types that are not plain Class objects, such as parameterized types, stay null
        // in this array, so the reflective lookup below may find no match and fall through to the
        // callback search.
        Class[] paramsTypes = new Class[typeList.length];
        for (int i = 0; i < typeList.length; i++) {
            if (typeList[i] instanceof Class) {
                paramsTypes[i] = (Class)typeList[i];
            }
        }

        try {
            // Any reflection failure here, such as no public method with exactly these types, is
            // swallowed, and handling continues with the callback search.
            Method targetMethod = cls.getMethod(method, paramsTypes);
            Type returnType = targetMethod.getGenericReturnType();
            // A method with a non-void return type is answered at once with a null result, and no
            // callback is looked for.
            if (returnType != void.class) {
                result.result = null;
                result.called = true;
                return true;
            }
        } catch (Exception e) {
            // nothing to do
        }

        // reverse index should always check last JSCallback method param
        for (int i = typeList.length - 1; i >= 0; i--) {
            // Scanning from the end gives the last JSCallback parameter whose argument is a String
            // the failure; earlier callback parameters are tried only if later ones do not hold a
            // String id.
            Type type = typeList[i];
            if (JSCallback.class == type) {
                // Padding makes index i line up when the script passed fewer arguments than
                // declared. For example, with types (JSONObject, JSCallback) and params ["cb1"],
                // one null is inserted at 0, giving [null, "cb1"], so i = 1 yields "cb1". The same
                // params array is changed in place, so the padding stays for any later iteration.
                JSONArray processedParams = padArguments(typeList, params);
                Object callbackId = processedParams.get(i);
                if (callbackId instanceof String) {
                    QABridgeManager.getInstance().callback(pageId, (String)callbackId,
                            Result.builder().fail("This feature is not supported in current service country!", 205),
                            false);
                    // Promise-style methods get a JSON object whose __PROMISE__ flag is true;
                    // other methods get a null result.
                    boolean isPromise = invoker.isPromise();
                    if (isPromise) {
                        JSONObject promiseObj = new JSONObject();
                        promiseObj.put("__PROMISE__", isPromise);
                        result.result = promiseObj;
                    } else {
                        result.result = null;
                    }
                    result.called = true;
                    return true;
                }
            }
        }
        // Reached when no JSCallback parameter holds a String id; result is left as it was.
        return false;
    }

    /**
     * Pads params in place with nulls up to the declared parameter count and returns that same
     * array; when params already has as many entries or more, it is returned unchanged.
     */
    public static JSONArray padArguments(Type[] typeList, JSONArray params) {
        int paramCount = typeList.length - params.size();
        if (paramCount <= 0) {
            return params;
        }

        boolean hasCallback = false;
        for (Type type : typeList) {
            if (JSCallback.class == type) {
                hasCallback = true;
                break;
            }
        }

        // Nulls go at the end by default. With a callback parameter, they go before the first
        // argument that is not a JSONObject, which pushes a trailing string id to a later index.
        // If every argument is a JSONObject, the nulls are still appended.
        int insertPos = params.size();

        if (hasCallback) {
            for (int i = 0; i < params.size(); i++) {
                Object param = params.get(i);
                if (!(param instanceof JSONObject)) {
                    insertPos = i;
                    break;
                }
            }
        }

        for (int i = 0; i < paramCount; i++) {
            params.add(insertPos, null);
        }
        return params;
    }

    /**
     * Stores the given map itself as the registry, so later changes to it are seen by
     * invokeModuleMethod.
     */
    public static void setModuleClasses(HashMap<String, Class> classes) {
        moduleClasses = classes;
    }
}
