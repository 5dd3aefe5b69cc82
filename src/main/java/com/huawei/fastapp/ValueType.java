package com.huawei.fastapp;

/**
 * A primitive type of the script (int, double, boolean): its getRawType is the value a new slot of the type
 * starts with.
 */
public interface ValueType extends TypeDescriptor {
}
