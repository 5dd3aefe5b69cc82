/*
 * Describes the "string" type as a shared singleton built with the name "string" and two null
 * arguments, and prints as "string".
 */
package com.huawei.fastapp;

public class StringDataType extends InterpretedClass {

    public static final StringDataType INSTANCE = new StringDataType();

    public StringDataType() {
        super("string", null, null);
    }

    public static StringDataType getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor type) {
        return type == TypeDescriptor.INT_TYPE || type == TypeDescriptor.LONG_TYPE;
    }

    @Override
    public String toString() {
        return "string";
    }

}
