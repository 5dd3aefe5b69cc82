/*
 * Dispatches bridge calls to a WebViewModule by the name held in the inherited methodInfo. URL
 * loading, custom-tab loading and preloading, and cookie setting all take a callback in args[1]
 * and report through it. getCustomTabsVersion is the one call that returns a value directly, and
 * it reads no arguments. Every other path, including a null or mismatched target, returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.webview.WebViewModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WebViewModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "WebViewModuleInvoker";

    public WebViewModuleInvoker(String typeName) {
        super(WebViewModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof WebViewModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        WebViewModule instance = (WebViewModule) target;

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("preloadCustomTabsUrl".equals(name)) {
                // preloadCustomTabsUrl, loadUrl and loadCustomTabsUrl share one shape: a String in
                // args[0] and a JSCallback in args[1].
                instance.preloadCustomTabsUrl((String) args[0], (JSCallback) args[1]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("loadUrl".equals(name)) {
                instance.loadUrl((String) args[0], (JSCallback) args[1]);
            }
            else if ("setCookie".equals(name)) {
                // setCookie differs in casting args[0] to a JSONObject, so a String there throws
                // ClassCastException.
                instance.setCookie((JSONObject) args[0], (JSCallback) args[1]);
            }
            else if ("getCustomTabsVersion".equals(name)) {
                return instance.getCustomTabsVersion();
            }
            else if ("loadCustomTabsUrl".equals(name)) {
                instance.loadCustomTabsUrl((String) args[0], (JSCallback) args[1]);
            }
            else if ("addEventListener".equals(name)) {
                // addEventListener expects String, String and Map in args[0] to args[2].
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
