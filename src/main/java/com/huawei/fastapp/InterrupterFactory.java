/*
 * Maps string keys to Interruptible classes and builds instances on demand by reflection. register
 * stores the class for a key. create looks the class up and calls its constructor taking one
 * Context, returning null when the key is unknown or construction fails.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * executor interrupter factory
 */
public class InterrupterFactory {
    /**
     * rootcheck interrupter key
     */
    public static final String ROOTCHECK_KEY = "rootcheck.interrupter";

    public static final String TAG = "InterrupterFactory";

    /**
     * permission interrupter key
     */
    public static final String PERMISSION_KEY = "permission.interrupter";

    /**
     * inner registered interrupter map
     */
    public static Map<String, Class<? extends Interruptible>> registry = new HashMap<>(5);

    /**
     * create by key
     *
     * @param key     key
     * @param context context
     * @return the interrupter or null
     */
    public static Interruptible create(String key, Context context){
        Interruptible interruptible = null;
        Class<? extends Interruptible> clazz = registry.get(key);
        if (clazz == null){
            return null;
        }
        try {
            // Requires a declared constructor with exactly one Context parameter; a class without
            // one ends in the NoSuchMethodException branch and yields null.
            Constructor<? extends Interruptible> constructor
                    = clazz.getDeclaredConstructor(new Class[]{Context.class});
            interruptible = constructor.newInstance(context);
        }catch(NoSuchMethodException e){
            AppLogger.e(TAG, "NoSuchMethodException error: " + e.toString());
        }catch(InstantiationException e){
            AppLogger.e(TAG, "InstantiationException error: " + e.toString());
        }catch(IllegalAccessException e){
            AppLogger.e(TAG, "IllegalAccessException error: " + e.toString());
        }catch(InvocationTargetException e){
            AppLogger.e(TAG, "InvocationTargetException error: " + e.toString());
        }catch(Exception e){
            // Every failure is logged and swallowed, so callers only ever see a null return.
            AppLogger.e(TAG, "unknown error: " + e.toString());
        }
        return interruptible;
    }

    /**
     * set interrupter by key
     *
     * @param key key
     * @param clazz the interruptible class
     */
    public static void register(String key, Class<? extends Interruptible> clazz){
        // A later call with the same key replaces the class registered earlier.
        registry.put(key, clazz);
    }
}
