/*
 * Lets the bridge reach a Span component through a single invoke call. A computedStyle property
 * read is served when the inherited fieldInfo carries that name. Otherwise the inherited
 * methodInfo name chooses among toTempFilePath, animate, getBoundingClientRect and
 * addEventListener, with args cast to each method's parameter types. Only the style read returns a
 * value; everything else returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Span;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class SpanInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "SpanInvoker";

    public SpanInvoker(String name) {
        super(Span.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // The instanceof check guards the cast below, so a mismatched target is logged and yields
        // null instead of a ClassCastException.
        if (!(target instanceof Span)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        Span t = (Span) target;

        if(fieldInfo != null){
            //判断是set还是get
            boolean isGetMethod = args == null || args.length <=0 || args[0] == null;
            String n = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(n)) {
                if(isGetMethod){
                    return t.getComputedStyle();
                } else {
                    return null;
                }
            }
        }
        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("toTempFilePath".equals(n)) {
                t.toTempFilePath((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("animate".equals(n)) {
                t.animate(args[0], (JSONObject) args[1]);
                return null;
            }
            // getBoundingClientRect takes only the JSCallback in args[0].
            if ("getBoundingClientRect".equals(n)) {
                t.getBoundingClientRect((JSCallback) args[0]);
                return null;
            }
			// The JSCallback in args[1] is handed to the span as is.
			if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (JSCallback) args[1]);
                return null;
            }
        }
        return null;
    }

}
