/*
 * Describes a type that exposes a raw form and a subtype test, and holds shared constants, each
 * taken from a getInstance call and typed as TypeDescriptor, ScriptClassHandle or ValueType.
 */
package com.huawei.fastapp;

public interface TypeDescriptor {
    TypeDescriptor ANY_TYPE = NumericTypeFactory.getInstance();
    TypeDescriptor NOTHING_TYPE = ArrayTypeFactory.getInstance();
    ScriptClassHandle INT_TYPE = StringDataType.getInstance();
    ScriptClassHandle LONG_TYPE = ShortCodecFactory.getInstance();
    ScriptClassHandle DOUBLE_TYPE = NullType2.getInstance();
    ValueType STRING_TYPE = IntType.getInstance();
    ValueType ARRAY_TYPE = ValueTypeFactoryT.getInstance();
    ValueType MAP_TYPE = BooleanValueType.getInstance();

    Object getRawType();

    boolean isSubTypeOf(TypeDescriptor other);
}
