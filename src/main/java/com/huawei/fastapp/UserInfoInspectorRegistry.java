/*
 * Keeps at most one inspector class in a static map under the fixed REGISTER_KEY, so registering
 * replaces any earlier class and unregistering clears it; createInspector builds a new instance
 * reflectively on every call.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息检查器注册管理类
 *
 */
public class UserInfoInspectorRegistry {
    public static final String REGISTER_KEY =  "UserInfoInspectorRegister";

    public static Map<String, Class<? extends UserInfoInspector>> inspectorClasses = new HashMap<>();

    /**
     * 创建检查器
     *
     * @return 创建的检查器
     */
    public static UserInfoInspector createInspector() {
        Class<? extends UserInfoInspector> clazz = inspectorClasses.get(REGISTER_KEY);
        try {
            if (clazz != null) {
                // Needs an accessible no-argument constructor; otherwise the catches below log and
                // return null, the same result as when nothing is registered.
                return clazz.newInstance();
            }

            return null;
        } catch (InstantiationException e) {
            AppLogger.warn(REGISTER_KEY, "InstantiationException");
            return null;
        } catch (IllegalAccessException e) {
            AppLogger.warn(REGISTER_KEY, "IllegalAccessException");
            return null;
        }
    }

    /**
     * 注册检查器类
     *
     * @param inspectClass 检查器类名
     */
    public static void registerInspector(Class<? extends UserInfoInspector> inspectClass) {
        inspectorClasses.put(REGISTER_KEY, inspectClass);
    }

    /**
     * 去注册
     */
    public static void unregisterInspector() {
        inspectorClasses.remove(REGISTER_KEY);
    }
}
