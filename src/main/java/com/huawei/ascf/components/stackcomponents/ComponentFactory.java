/*
 * Maps component type names to fully qualified class names and creates instances reflectively
 * through the no-argument constructor. An unknown name returns null, and a failed class load or
 * instantiation is logged and also returns null. register overwrites any earlier mapping for the
 * same name.
 */
package com.huawei.ascf.components.stackcomponents;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.HashMap;

public class ComponentFactory {
    public interface ComponentType {
    }

    private static HashMap<String, String> classNames = new HashMap<>();
    public static void register(String name, String className) {
        classNames.put(name, className);
    }

    public static Object create(String name) {

        String className = classNames.get(name);
        if (className == null) {
            return null;
        }

        try {
            Class<?> cls = Class.forName(className);
            return cls.newInstance();
        } catch (Exception e) {
            AscfTrace.e("ComponentFactory", e.toString());
        }

        return null;
    }
}
