package com.huawei.hiai.pdk.utils;

import java.lang.reflect.Method;

/**
 * Calls the methods of an object made by name in a given class loader (a plug-in's engine class).
 */
public final class Reflect {
    private final Object mTarget;

    private Reflect(Object target) {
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
        Method method = mTarget.getClass().getMethod(name, parameterTypes);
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

        public Reflect create() throws ReflectiveOperationException {
            if (mClassName == null) {
                throw new ClassNotFoundException("no class name");
            }
            Class<?> clazz = Class.forName(mClassName, true, mClassLoader);
            return new Reflect(clazz.getDeclaredConstructor().newInstance());
        }
    }
}
