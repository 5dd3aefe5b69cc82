/*
 * Routes a bridge call by its public name to a Div component. invoke rejects a null or non-Div
 * target, then handles the computedStyle field read, then matches the method name against fixed
 * strings and casts the positional args to each method's parameter types. Only the field read
 * returns a value; every other path returns null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.Div;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class DivInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "DivInvoker";

    public DivInvoker(String pubClassEntry) {
        super(Div.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("DivInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof Div)) {
            FastLogUtils.eF("DivInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        Div instance = (Div)object;
        if (fieldInfo != null) {
            // True for null args, an empty array or a null first element; only then is the
            // computed style read.
            boolean argNullFlag = args == null || args.length <= 0 || args[0] == null;
            if ("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if (argNullFlag) {
                    return instance.getComputedStyle();
                } else {
                    return null;
                }
            }
        }
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            // The first matching name wins; args must hold as many elements as the method uses,
            // and a wrong element type raises ClassCastException.
            if ("toTempFilePath".equals(publicName)) {
                instance.toTempFilePath((String)args[0],(JSCallback)args[1]);
                return null;
            }if ("animate".equals(publicName)) {
                instance.animate(args[0],(JSONObject)args[1]);
                return null;
            }if ("getBoundingClientRect".equals(publicName)) {
                instance.getBoundingClientRect((JSCallback)args[0]);
                return null;
            }if ("addEventListener".equals(publicName)) {
                instance.addEventListener((String)args[0],(JSCallback)args[1]);
                return null;
            }
        }
        return null;
    }
}
