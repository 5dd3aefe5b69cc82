package com.huawei.fastapp;

/**
 * TypeDescriptor.NOTHING_TYPE: the type of a value the checker can't know (a bridge call's result); calling
 * it or reading a member of it gives the same type again, and it fits wherever a type is expected.
 */
public class ArrayTypeFactory implements TypeDescriptor {
    public static final ArrayTypeFactory INSTANCE = new ArrayTypeFactory();

    public static ArrayTypeFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getRawType() {
        return NullValue.INSTANCE;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor other) {
        return true;
    }

    @Override
    public String toString() {
        return "dynamic";
    }
}
