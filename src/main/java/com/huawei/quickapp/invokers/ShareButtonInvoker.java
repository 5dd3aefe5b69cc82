/*
 * Exposes a ShareButton component to the bridge through one invoke entry point that handles both a
 * property path and a method path. If the inherited fieldInfo is set, its name decides a property
 * read. Otherwise, or when no field matches, the inherited methodInfo name picks a component
 * method, which receives args cast to its parameter types. Only the computedStyle read returns a
 * result; methods report through JSCallback arguments and return null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.share.ShareButton;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class ShareButtonInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ShareButtonInvoker";

    public ShareButtonInvoker(String name) {
        super(ShareButton.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof ShareButton)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        ShareButton t = (ShareButton) target;

        if(fieldInfo != null){
            //判断是set还是get
            boolean isGetMethod = args == null || args.length <=0 || args[0] == null;
            String n = fieldInfo.getName();
            if ("__FIELD__computedStyle".equals(n)) {
                if(isGetMethod){
                    return t.getComputedStyle();
                } else {
                    // A write to computedStyle is accepted but dropped, so the style cannot be
                    // assigned through this path.
                    return null;
                }
            }
        }
        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("getSelectionRange".equals(n)) {
                t.getSelectionRange((JSCallback) args[0]);
                return null;
            }
            if ("select".equals(n)) {
                t.select();
                return null;
            }
            if ("getBoundingClientRect".equals(n)) {
                t.getBoundingClientRect((JSCallback) args[0]);
                return null;
            }
            if ("focus".equals(n)) {
                // focus takes args[0] uncast, so any value passes through.
                t.focus(args[0]);
                return null;
            }
            if ("toTempFilePath".equals(n)) {
                t.toTempFilePath((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("animate".equals(n)) {
                t.animate(args[0], (JSONObject) args[1]);
                return null;
            }
            if ("setSelectionRange".equals(n)) {
                t.setSelectionRange((String) args[0]);
                return null;
            }
			if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (JSCallback) args[1]);
                return null;
            }
        }
        return null;
    }

}
