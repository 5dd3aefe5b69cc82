/*
 * Routes bridge calls to a Drawer component: the same computedStyle field read and the
 * toTempFilePath, animate, getBoundingClientRect and addEventListener calls as the Div invoker,
 * plus openDrawer and closeDrawer. The target must be a non-null Drawer or the call is logged and
 * returns null. The field path is tried before the method path, and only the computed-style read
 * returns a value.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.component.drawer.Drawer;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class DrawerInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "DrawerInvoker";

    public DrawerInvoker(String pubClassEntry) {
        super(Drawer.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("DrawerInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof Drawer)) {
            FastLogUtils.eF("DrawerInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        Drawer instance = (Drawer)object;
        if (fieldInfo != null) {
            // args that are null, empty or have a null first element count as no argument; e.g.
            // invoke(drawer) with that field returns the computed style, while invoke(drawer, "x")
            // returns null.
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
            // Both drawer calls take a single String from args[0]; any elements past the first are
            // ignored.
            if ("openDrawer".equals(publicName)) {
                instance.openDrawer((String)args[0]);
                return null;
            }if ("closeDrawer".equals(publicName)) {
                instance.closeDrawer((String)args[0]);
                return null;
            }if ("toTempFilePath".equals(publicName)) {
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
