package com.huawei.appgallery.lazyload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one instance of each registry's data holder, made with its no-argument constructor the
 * first time it is asked for: registrations produce into it, lookups consume from it.
 */
public final class LazyLoadManager {
    private static final Map<Class<?>, Object> DATA = new ConcurrentHashMap<>();

    private LazyLoadManager() {
    }

    /**
     * @return the holder that registrations write into
     */
    public static <T> T produceData(Class<T> holderClass) {
        return holderClass.cast(obtain(holderClass));
    }

    /**
     * @return the holder that lookups read from; an empty holder when nothing was registered yet
     */
    public static <T> T consumeData(Class<T> holderClass) {
        return holderClass.cast(obtain(holderClass));
    }

    private static Object obtain(Class<?> holderClass) {
        Object data = DATA.get(holderClass);
        if (data == null) {
            synchronized (DATA) {
                data = DATA.get(holderClass);
                if (data == null) {
                    try {
                        data = holderClass.getConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + holderClass.getName(), e);
                    }
                    DATA.put(holderClass, data);
                }
            }
        }
        return data;
    }
}
