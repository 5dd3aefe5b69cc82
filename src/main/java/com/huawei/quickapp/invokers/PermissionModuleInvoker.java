/*
 * Dispatches a bridge call on a PermissionModule instance to a property getter or a method. The
 * inherited fieldInfo is checked first for the two notification-permission properties, and then
 * the inherited methodInfo selects a method. A null or foreign instance is logged and yields null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.permission.PermissionModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * invoke module
 */
public class PermissionModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "PermissionModuleInvoker";

    public PermissionModuleInvoker(String name) {
        super(PermissionModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof PermissionModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        PermissionModule permissionModule = (PermissionModule) instance;
        FieldInfo fieldInfo = this.fieldInfo;
        if (fieldInfo != null) {
            // flag is true only for a non-null first argument, and then both property branches
            // return null instead of reading the value. For example, args = {} reads the
            // permission, while args = {"on"} returns null.
            boolean flag = false;
            if (args != null && args.length > 0 && args[0] != null) {
                flag = true;
            }

            String name = fieldInfo.getName();
            if ("__FIELD__appNotificationPermission".equals(name)) {
                return (flag) ? null : permissionModule.getAppNotificationPermission();
            }
            // Follows the same rule as the app permission above; any other field name falls
            // through to the method dispatch.
            if ("__FIELD__rpkNotificationPermission".equals(name)) {
                return (flag) ? null : permissionModule.getRpkNotificationPermission();
            }
        }

        MethodInfo methodInfo = this.methodInfo;
        if (methodInfo != null) {
            String name = methodInfo.getName();
            // Both control methods take only a JSCallback in args[0] and return null; the outcome
            // arrives through the callback.
            if ("appNotificationControl".equals(name)) {
                permissionModule.appNotificationControl((JSCallback) args[0]);
                return null;
            }
            if ("rpkNotificationControl".equals(name)) {
                permissionModule.rpkNotificationControl((JSCallback) args[0]);
                return null;
            }
            if ("removeAllEventListeners".equals(name)) {
                permissionModule.removeAllEventListeners((String) args[0]);
                return null;
            }
            // Needs the event name, a second string and a Map. It ends at the shared return null,
            // as does an unmatched name.
            if ("addEventListener".equals(name)) {
                permissionModule.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }

}
