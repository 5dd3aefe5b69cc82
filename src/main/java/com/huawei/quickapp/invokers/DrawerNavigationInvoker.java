/*
 * Routes bridge calls to a DrawerNavigation component by public name. A null or
 * non-DrawerNavigation target is logged and returns null. A field named __FIELD__computedStyle
 * with no first argument returns the component's computed style; otherwise the method name is
 * matched in order against four calls, each casting args to its parameter types and returning
 * null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.drawer.DrawerNavigation;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class DrawerNavigationInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "DrawerNavigationInvoker";

    public DrawerNavigationInvoker(String pubClassEntry) {
        super(DrawerNavigation.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("DrawerNavigationInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof DrawerNavigation)) {
            FastLogUtils.eF("DrawerNavigationInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        DrawerNavigation instance = (DrawerNavigation)object;
        if (fieldInfo != null) {
            boolean argNullFlag = args == null || args.length <= 0 || args[0] == null;
            // A field of another name skips to the method checks, which still run because
            // fieldInfo and methodInfo are tested independently.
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
            if ("toTempFilePath".equals(publicName)) {
                instance.toTempFilePath((String)args[0],(JSCallback)args[1]);
                return null;
            }if ("animate".equals(publicName)) {
                // args[0] is handed over uncast while args[1] must be a JSONObject.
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
        // Reached for unknown names or when neither info is set.
        return null;
    }
}
