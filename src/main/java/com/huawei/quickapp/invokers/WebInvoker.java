/*
 * Routes bridge calls onto a Web component. The computedStyle field is handled first via the
 * inherited fieldInfo. Then navigation, cookie, messaging, snapshot and animation methods are
 * chosen by the exact name in methodInfo. Queries such as canBack, canForward and
 * getBoundingClientRect answer through a JSCallback, so the invoker itself returns null except
 * when reading computedStyle.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Web;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class WebInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "WebInvoker";

    public WebInvoker(String typeName) {
        super(Web.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof Web)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        Web instance = (Web) target;

        if (fieldInfo != null) {
            // The field is read only when no usable first argument is given; any non-null args[0]
            // is treated as a write and dropped with a null result.
            boolean defVal = args == null || args.length <= 0 || args[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(fieldName)) {
                if (defVal) {
                    return instance.getComputedStyle();
                }
                return null;
            }
        }

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("reload".equals(name)) {
                // reload, forward and back take no arguments, so args may be empty for them.
                instance.reload();
            }
            else if ("forward".equals(name)) {
                instance.forward();
            }
            else if ("canForward".equals(name)) {
                instance.canForward((JSCallback) args[0]);
            }
            else if ("postMessage".equals(name)) {
                instance.postMessage(args[0], (JSCallback) args[1]);
            }
            else if ("getBoundingClientRect".equals(name)) {
                instance.getBoundingClientRect((JSCallback) args[0]);
            }
            else if ("back".equals(name)) {
                instance.back();
            }
            else if ("setCookie".equals(name)) {
                // setCookie requires a JSONObject as args[0] and a JSCallback as args[1];
                // postMessage, by contrast, passes args[0] uncast.
                instance.setCookie((JSONObject) args[0], (JSCallback) args[1]);
            }
            else if ("toTempFilePath".equals(name)) {
                instance.toTempFilePath((String) args[0], (JSCallback) args[1]);
            }
            else if ("canBack".equals(name)) {
                instance.canBack((JSCallback) args[0]);
            }
            else if ("animate".equals(name)) {
                instance.animate(args[0], (JSONObject) args[1]);
            }
            else if ("addEventListener".equals(name)) {
                // This component's addEventListener takes an event name and a JSCallback, not the
                // three-argument String, String, Map form the module invokers use.
                instance.addEventListener((String) args[0], (JSCallback) args[1]);
            }
        }

        return null;
    }
}
