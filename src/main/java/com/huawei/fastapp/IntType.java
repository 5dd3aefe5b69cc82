package com.huawei.fastapp;

/**
 * Defines an integer type.
 */
public class IntType implements ValueType {
    public static final IntType INSTANCE = new IntType();

    /**
     * A single shared zero is returned as every default.
     */
    public static final LongValue ZERO_VALUE = new LongValue(0L);

    /**
     * Obtains an instance of the value type.
     *
     * @return an instance of the value type
     */
    public static IntType getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getRawType() {
        return ZERO_VALUE;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor typeKind) {
        // STRING_TYPE is the only kind that counts; every other kind gives false.
        return typeKind == TypeDescriptor.STRING_TYPE;
    }

    @Override
    public String toString() {
        return "int";
    }
}
