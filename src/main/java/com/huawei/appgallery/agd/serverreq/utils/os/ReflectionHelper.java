package com.huawei.appgallery.agd.serverreq.utils.os;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection tool class.
 *
 */
public class ReflectionHelper {
    /**
     * Invoke the reflection method.
     *
     * @param method Method to be invoked.
     * @param receiver Object that invokes the method.
     * @param args Transferred parameter.
     * @return Method's execution result.
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Method method, Object receiver, Object... args)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Pass null as receiver for static methods. Exceptions thrown by the invoked method arrive
        // wrapped in InvocationTargetException.
        return method.invoke(receiver, args);
    }

    /**
     * Loads the framework class.
     *
     * @param className  Name of the class to be loaded.
     * @return Framework class.
     * @throws ClassNotFoundException
     */
    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        // Class.forName also initializes the class, running its static blocks.
        return Class.forName(className);
    }

    /**
     * Loads the framework class method.
     *
     * @param classObj   Loaded framework class to load methods.
     * @param methodName Name of the method to be loaded.
     * @param args       Input parameter type of the method to be loaded.
     * @return The loaded method.
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     */
    public static Method loadMethod(Class<?> classObj, String methodName, Object... args)
            throws ClassNotFoundException, NoSuchMethodException {
        // Each args entry is either a Class or a fully qualified class name to load. An entry of
        // any other type, including null, leaves its slot in classes null.
        Class<?>[] classes = new Class<?>[args.length];

        for (int i = 0; i < args.length; ++i) {
            Object arg = args[i];
            if (arg instanceof Class) {
                classes[i] = (Class<?>) arg;
            } else if (arg instanceof String) {
                classes[i] = loadClass((String) arg);
            }
        }

        // getMethod finds only public methods, including inherited ones.
        return classObj.getMethod(methodName, classes);
    }
}
