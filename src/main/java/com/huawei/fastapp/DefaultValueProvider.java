/*
 * Returns the shared NullValue.INSTANCE and ignores the class handle.
 */
package com.huawei.fastapp;

public final class DefaultValueProvider {
    public static Object getNullValue(ScriptClassHandle classHandle) {
        return NullValue.INSTANCE;
    }
}
