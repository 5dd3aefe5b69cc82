/*
 * Maps a method name onto the eleven RouterModule operations that invoke exposes. After confirming
 * the instance is a RouterModule, invoke compares the inherited methodInfo's name with each
 * supported name in turn. It calls the first match, with the params cast by position. getState,
 * getLength and getPages are queries whose results are returned. The other eight are commands that
 * return null and, where they take a JSCallback, report through it.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class RouterModuleInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "RouterModuleInvoker";

    public RouterModuleInvoker(String methodName) {
        super(RouterModule.class, methodName);
    }

    @Override
    public Object invoke(Object instance, Object... params)
        throws InvocationTargetException, IllegalAccessException, ClassCastException {
        // A missing or mismatched instance is logged and yields null rather than an exception.
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof RouterModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        RouterModule bridgeObject = (RouterModule)instance;

        Object ret = null;

        // There is no fieldInfo branch here, so only method calls reach the router. A missing
        // methodInfo or an unknown name falls through to null.
        if (methodInfo != null) {
            String callMethodName = methodInfo.getName();
            if ("getState".equals(callMethodName)) {
                // Query branches assign ret before returning, unlike the command branches, which
                // leave it null.
                ret = bridgeObject.getState();
                return ret;
            }
            if ("launchNativeApp".equals(callMethodName)) {
                // launchNativeApp and resolveDeeplinkTarget both need a String at params[0] and a
                // JSCallback at params[1]. Their outcome reaches the caller only through that
                // callback.
                bridgeObject.launchNativeApp((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("resolveDeeplinkTarget".equals(callMethodName)) {
                bridgeObject.resolveDeeplinkTarget((String)params[0], (JSCallback)params[1]);
                return ret;
            }
            if ("removeAllEventListeners".equals(callMethodName)) {
                bridgeObject.removeAllEventListeners((String)params[0]);
                return ret;
            }
            if ("clear".equals(callMethodName)) {
                // clear takes no params, so an empty params array is acceptable for it alone.
                bridgeObject.clear();
                return ret;
            }
            if ("replace".equals(callMethodName)) {
                // replace and push each read a single String from params[0].
                bridgeObject.replace((String)params[0]);
                return ret;
            }
            if ("back".equals(callMethodName)) {
                // back hands params[0] through uncast, so any value, null included, reaches
                // RouterModule.back.
                bridgeObject.back((Object)params[0]);
                return ret;
            }
            if ("getLength".equals(callMethodName)) {
                ret = bridgeObject.getLength();
                return ret;
            }
            if ("getPages".equals(callMethodName)) {
                ret = bridgeObject.getPages();
                return ret;
            }
            if ("push".equals(callMethodName)) {
                bridgeObject.push((String)params[0]);
                return ret;
            }
            if ("addEventListener".equals(callMethodName)) {
                // addEventListener expects exactly three leading params: a String, a String and a
                // Map whose generic cast is unchecked.
                bridgeObject.addEventListener((String)params[0], (String)params[1], (Map<String, Object>)params[2]);
                return ret;
            }
        }

        return ret;
    }
}
