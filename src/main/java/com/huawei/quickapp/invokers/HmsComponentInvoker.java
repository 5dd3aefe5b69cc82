/*
 * Serves script access to an HmsComponent, covering one readable field and four methods. invoke
 * checks the instance, then, if the inherited fieldInfo is set, answers a read of computedStyle.
 * Otherwise it matches the methodInfo name against fixed strings and forwards the arguments.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.jsb.adapter.quickapp.view.HmsComponent;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.lang.reflect.InvocationTargetException;

/**
 * HmsComponentInvoker
 *
 */
public class HmsComponentInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "HmsComponentInvoker";

    public HmsComponentInvoker(String names) {
        super(HmsComponent.class, names);
    }

    @Override
    public Object invoke(Object instance, Object... args)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
         if(instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if(!(instance instanceof HmsComponent)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        // The variable is typed as QAComponent, so the calls below bind to QAComponent's
        // declarations, and Java's virtual dispatch still runs any HmsComponent override.
        QAComponent comp = (HmsComponent)instance;
        if(fieldInfo != null) {
            // no value given means the field is read
            boolean isGetter = args == null || args.length == 0 || args[0] == null;
            // For example, args of length zero or {null} reads the computed style, while a
            // non-null first element does not.
            if("__FIELD__computedStyle".equals(fieldInfo.getName())) {
                if(isGetter) {
                    return comp.getComputedStyle();
                }
                // A supplied value returns null from this branch without calling the component.
                return null;
            }
        }
        // A fieldInfo whose name is not computedStyle falls through to method matching here.
        if(methodInfo != null) {
            String method = methodInfo.getName();
            if("toTempFilePath".equals(method)) {
                comp.toTempFilePath((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("animate".equals(method)) {
                // args[0] is forwarded uncast as an Object; only args[1] must be a JSONObject.
                comp.animate(args[0], (JSONObject)args[1]);
                return null;
            }
            if("getBoundingClientRect".equals(method)) {
                comp.getBoundingClientRect((JSCallback)args[0]);
                return null;
            }
            if("addEventListener".equals(method)) {
                comp.addEventListener((String)args[0], (JSCallback)args[1]);
                return null;
            }
        }
        return null;
    }
}
