/*
 * Holds the map from interface class to implementation behind the method bus, as one static
 * ConcurrentHashMap. register validates and replaces entries, unregister removes them, and getImpl
 * reads the map. On the first lookup of an unregistered interface, getImpl creates and caches the
 * class named by its DefaultImpl annotation.
 */
package com.huawei.appgallery.foundation.apikit.control;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.fastapp.AppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 方法总线的注册管理类
 * 容器内部是线程并发容器
 *
 */
public class InterfaceRegistry {

    private static final String TAG = "InterfaceRegistry";

    /**
     * Shared across all callers and threads; ConcurrentHashMap rejects null keys and values, which
     * the null checks in register and unregister keep out.
     */
    private static Map<Class, Object> interfaceMap = new ConcurrentHashMap<>();

    public static Object getImpl(@NonNull Class clazz) {
        if (clazz == null) {
            AppLogger.warn(TAG, "apiClass can not be null");
            return null;
        }

        Object object = interfaceMap.get(clazz);
        if (null == object) {
            // Example: if interface A carries DefaultImpl(B) and nothing is registered, the first
            // call creates B, stores it under A and returns it, and later calls find B in the map.
            if (clazz.isAnnotationPresent(DefaultImpl.class)) {
                DefaultImpl defaultImpl = (DefaultImpl) clazz.getAnnotation(DefaultImpl.class);
                if (null != defaultImpl) {
                    Class defaultClass = defaultImpl.value();
                    try {
                        Object instance = defaultClass.newInstance();
                        interfaceMap.put(clazz, instance);
                        return instance;
                    } catch (InstantiationException e) {
                        AppLogger.warn(TAG, "instantiation default class failed: " + e.toString());
                    } catch (IllegalAccessException e) {
                        AppLogger.warn(TAG, "instantiation default class failed: " + e.toString());
                    }
                }
            }
            return null;
        } else if (clazz.isAssignableFrom(object.getClass())) {
            return object;
        }
        return null;
    }

    /**
     * 注册实现类，已注册的实现会被替换
     *
     * @return 是否注册成功
     */
    @SuppressWarnings("unchecked")
    public static boolean register(Class clazz, IApi impl) {
        if (clazz == null) {
            AppLogger.warn(TAG, "class is null.");
            return false;
        } else if (impl == null) {
            AppLogger.warn(TAG, "Impl is null.");
            return false;
        } else if (!clazz.isAssignableFrom(impl.getClass())) {
            AppLogger.warn(TAG, "Impl is not extends right class:" + clazz + "-" + impl.getClass());
            return false;
        }

        interfaceMap.put(clazz, impl);

        return true;
    }

    public static void unregister(Class clazz) {
        if (clazz == null) {
            AppLogger.warn(TAG, "unregister failed. impl is null");
            return;
        }
        interfaceMap.remove(clazz);
    }

}
