/*
 * Supplies shared Rx Func1 singletons, one returning true, one returning false and one returning
 * its argument unchanged, each backed by a single-constant enum so every call gets the same
 * object.
 */
package com.huawei.fastapp;

/**
 * 空函数类
 *
 */
public final class Functions {
    /**
     * Throws so the class cannot be instantiated even though the constructor is public.
     */
    public Functions() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * 获取一个返回Boolean.TRUE的空函数
     *
     * @param <T> 类型
     * @return 空函数
     */
    public static <T> rx.functions.Func1<? super T, Boolean> alwaysTrue() {
        return AlwaysTrueFunction.INSTANCE;
    }

    /**
     * 获取一个返回Boolean.FALSE的空函数
     *
     * @param <T> 类型
     * @return 空函数
     */
    public static <T> rx.functions.Func1<? super T, Boolean> alwaysFalse() {
        return AlwaysFalseFunction.INSTANCE;
    }

    /**
     * 获取一个返回自身
     *
     * @param <T> 类型
     * @return 空函数
     */
    public static <T> rx.functions.Func1<T, T> identity() {
        // The unchecked cast holds at run time because IdentityFunction returns its input object
        // unchanged, whatever T is.
        return (rx.functions.Func1<T, T>) IdentityFunction.INSTANCE;
    }

    /**
     * An enum singleton gives one instance per JVM and keeps that identity through serialization
     * without extra code.
     */
    public enum AlwaysTrueFunction implements rx.functions.Func1<Object, Boolean> {
        INSTANCE;

        AlwaysTrueFunction() {
        }

        @Override
        public Boolean call(Object obj) {
            return true;
        }
    }

    public enum AlwaysFalseFunction implements rx.functions.Func1<Object, Boolean> {
        INSTANCE;

        AlwaysFalseFunction() {
        }

        @Override
        public Boolean call(Object obj) {
            return false;
        }
    }

    public enum IdentityFunction implements rx.functions.Func1<Object, Object> {
        INSTANCE;

        IdentityFunction() {
        }

        @Override
        public Object call(Object obj) {
            return obj;
        }
    }
}
