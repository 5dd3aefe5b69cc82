package com.huawei.fastapp.webapp;

import java.util.HashMap;

/**
 * 根据类型创建组件实例工厂
 *
 */
public class ComponentFactory {
    /**
     * TAG = "ComponentFactory"
     */
    public static final String TAG = "ComponentFactory";

    public static HashMap<String, String> registry = new HashMap<>();

    /**
     * 创建注册组件实例
     * @param name 组件名称
     * @return name对应的组件实例, 未注册时, 则返回null
     */
    public static Object create(String name) {
        String className = registry.get(name);
        if (className == null) {
            return null;
        }

        try {
            return Class.forName(className).newInstance();
        } catch (Exception  e) {
            e.toString();
            return null;
        }
    }

    /**
     * 注册节点
     * @param name 节点名
     * @param className 全类名
     */
    public static void register(String name, String className) {
        registry.put(name, className);
    }

    /**
     * 组件分类
     */
    public interface ComponentKind {
        /**
         * 分类1
         */
        int KIND_ONE = 1;

        /**
         * 分类2
         */
        int KIND_TWO = 2;

        /**
         * 分类3
         */
        int KIND_THREE = 3;
    }
}
