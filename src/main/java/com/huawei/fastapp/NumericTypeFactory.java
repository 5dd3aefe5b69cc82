package com.huawei.fastapp;

/**
 * TypeDescriptor.ANY_TYPE: the type of a statement or a block that returns nothing; a subtype of itself only.
 */
public class NumericTypeFactory implements TypeDescriptor {
    public static final NumericTypeFactory INSTANCE = new NumericTypeFactory();

    public static NumericTypeFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getRawType() {
        return NullValue.INSTANCE;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor other) {
        return other == this;
    }

    @Override
    public String toString() {
        return "void";
    }
}
