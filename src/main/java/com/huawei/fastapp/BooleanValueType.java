package com.huawei.fastapp;

public class BooleanValueType implements DataType {
    /**
     * Shared, stateless instance. getDefaultValue returns the same BooleanHolder object every
     * time.
     */
    public static final BooleanValueType INSTANCE = new BooleanValueType();

    public static final BooleanHolder VALUE = new BooleanHolder(false);

    public static BooleanValueType getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getDefaultValue() {
        return VALUE;
    }

    @Override
    public boolean isSubTypeOf(TypeKind typeKind) {
        return typeKind == TypeKind.MAP_TYPE;
    }

    @Override
    public String toString() {
        return "boolean";
    }
}
