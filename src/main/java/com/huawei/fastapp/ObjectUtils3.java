/*
 * Equality test that treats two nulls as equal and a single null as unequal.
 */
package com.huawei.fastapp;

public final class ObjectUtils3 {
    public static <T> boolean equalsNullSafe(T t, T t2) {
        return t == null ? t2 == null : t.equals(t2);
    }
}
