package com.huawei.hiai.pdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Calls the methods of a class named at run time: on an object made in a given class loader (a plug-in's engine
 * class), or the static methods of a class that cannot be made (a hidden platform class).
 */
public final class Reflect {
    private final Class<?> mClass;

    private final Object mTarget;

    private Reflect(Class<?> clazz, Object target) {
        mClass = clazz;
        mTarget = target;
    }

    public Object getTarget() {
        return mTarget;
    }

    /**
     * Looks up the public method with the given name and parameter types on the target.
     *
     * @throws NoSuchMethodException when the target has no such method
     */
    public Invoker call(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method;
        try {
            method = mClass.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            method = mClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
        }
        return new Invoker(mTarget, method);
    }

    /**
     * One method bound to its target.
     */
    public static final class Invoker {
        private final Object mTarget;

        private final Method mMethod;

        Invoker(Object target, Method method) {
            mTarget = target;
            mMethod = method;
        }

        public Object invoke(Object... args) throws ReflectiveOperationException {
            return mMethod.invoke(mTarget, args);
        }
    }

    /**
     * Makes the target from a class name and the loader that holds it.
     */
    public static final class Builder {
        private final String mClassName;

        private final ClassLoader mClassLoader;

        private Builder(String className, ClassLoader classLoader) {
            mClassName = className;
            mClassLoader = classLoader;
        }

        public static Builder on(String className, ClassLoader classLoader) {
            return new Builder(className, classLoader);
        }

        public static Builder on(String className) {
            return new Builder(className, Reflect.class.getClassLoader());
        }

        /**
         * Loads the class and makes an object of it with its no-argument constructor; a class that has none that can
         * be called gives a Reflect for its static methods only.
         */
        public Reflect create() throws ReflectiveOperationException {
            if (mClassName == null) {
                throw new ClassNotFoundException("no class name");
            }
            Class<?> clazz = Class.forName(mClassName, true, mClassLoader);
            Object target = null;
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                target = constructor.newInstance();
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
                target = null;
            }
            return new Reflect(clazz, target);
        }
    }
}
