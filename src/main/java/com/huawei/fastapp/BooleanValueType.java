/*
 * Singleton ValueType whose toString is "boolean". Its raw type is one shared BooleanHolder
 * created with false, and it reports a subtype match only against TypeDescriptor.MAP_TYPE.
 */
package com.huawei.fastapp;

public class BooleanValueType implements ValueType {
    public static final BooleanValueType INSTANCE = new BooleanValueType();

    public static final BooleanHolder VALUE = new BooleanHolder(false);

    public static BooleanValueType getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getRawType() {
        return VALUE;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor typeKind) {
        return typeKind == TypeDescriptor.MAP_TYPE;
    }

    @Override
    public String toString() {
        return "boolean";
    }
}
