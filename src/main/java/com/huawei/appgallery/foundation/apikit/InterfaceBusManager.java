/*
 * Static front end of the method bus. Implementations of IApi subinterfaces are registered, looked
 * up and removed through InterfaceRegistry, keyed by interface class. callMethod throws
 * NotRegisterExecption when the implementation is missing or of the wrong type, instead of
 * returning null.
 */
package com.huawei.appgallery.foundation.apikit;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.InterfaceRegistry;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * 统一管理方法接口的总线
 * 调用步骤：
 * 1、定义方法接口
 * 2、实现方法并注册
 * 3、调用方法
 *
 */
public class InterfaceBusManager {

    private static final String TAG = "InterfaceBusManager";

    /**
     * 调用方法接口，结果以返回值的方式返回
     *
     * @param clazz 方法接口Class
     * @return 实现注册的实现类
     */
    @NonNull
    public static <T> T callMethod(@NonNull Class<T> clazz) {
        Object object = InterfaceRegistry.getImpl(clazz);
        // getImpl returns null when nothing is registered and no usable DefaultImpl exists; the
        // assignability check also protects the unchecked cast below.
        if (object == null || !clazz.isAssignableFrom(object.getClass())) {
            throw new NotRegisterExecption("Method is not register.Please call registerMethod()");
        }
        return (T) object;
    }

    /**
     * 注册方法接口对应的实现类
     *
     * @param clazz   api接口
     * @param methods api实现对象
     */
    public static boolean registerMethod(@NonNull Class<? extends IApi> clazz,
                                         @NonNull IApi methods) {
        // Returns false, leaving the map unchanged, when either argument is null or methods does
        // not implement clazz; otherwise any earlier registration for clazz is replaced.
        return InterfaceRegistry.register(clazz, methods);
    }

    public static void unregisterMethodImpl(Class<? extends IApi> clazz) {
        InterfaceRegistry.unregister(clazz);
    }

}
