package com.huawei.fastapp;

/**
 * TypeDescriptor.ARRAY_TYPE: the double value type (the result type of a call task); a new slot holds 0.0.
 */
public class ValueTypeFactoryT implements ValueType {
    public static final ValueTypeFactoryT INSTANCE = new ValueTypeFactoryT();

    public static final DoubleValue ZERO_VALUE = new DoubleValue(0.0d);

    public static ValueTypeFactoryT getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getRawType() {
        return ZERO_VALUE;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor other) {
        return other == TypeDescriptor.ARRAY_TYPE;
    }

    @Override
    public String toString() {
        return "double";
    }
}
