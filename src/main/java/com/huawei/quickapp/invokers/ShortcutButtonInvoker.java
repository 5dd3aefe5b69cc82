/*
 * Forwards bridge calls to a ShortcutButton component, covering a computedStyle property read and
 * four component methods. A fieldInfo match is tried before the methodInfo dispatch, and a field
 * name that matches nothing falls through to the method checks. The target is checked against
 * ShortcutButton but then handled as a QAComponent.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.shortcut.ShortcutButton;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.lang.reflect.InvocationTargetException;

public class ShortcutButtonInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ShortcutButtonInvoker";

    public ShortcutButtonInvoker(String name) {
        super(ShortcutButton.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof ShortcutButton)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        // Because t is declared as QAComponent, each call resolves against methods visible on
        // QAComponent; this assignment compiles only because ShortcutButton is a QAComponent
        // subtype.
        QAComponent t = (ShortcutButton) target;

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
            if ("getBoundingClientRect".equals(n)) {
                t.getBoundingClientRect((JSCallback) args[0]);
                return null;
            }
			// Event registration here takes two arguments, an event name String and a JSCallback,
			// unlike the three-argument module form.
			if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (JSCallback) args[1]);
                return null;
            }
        }
        return null;
    }

}
