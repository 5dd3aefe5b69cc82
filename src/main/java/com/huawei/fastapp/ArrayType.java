/*
 * Models an array type by its element type for the interpreter's type checks. Subtyping follows
 * the element type, the type also passes as the long type descriptor, and asking for a superclass
 * throws because arrays have none here.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.SystemException;

/**
 * Array Type
 */
public class ArrayType extends InterpretedClass implements Expression2 {
    public final TypeDescriptor elementType;

    public ArrayType(TypeDescriptor elementType) {
        super("Array", Expression2.DEFAULT_PROPERTIES, Expression2.DEFAULT_FUNCTIONS);
        this.elementType = elementType;
    }

    @Override
    public TypeDescriptor getElementType() {
        return this.elementType;
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor typedesc) {
        // True when the target is an array whose element type is a supertype of ours, or when the
        // target is exactly LONG_TYPE; e.g. [A] fits [B] only if A fits B.
        return (typedesc instanceof ArrayType && this.elementType.isSubTypeOf(((ArrayType) typedesc).elementType))
                || typedesc == TypeDescriptor.LONG_TYPE;
    }

    @Override
    public ScriptClassHandle superClass() {
        throw SystemException.notSupported();
    }

    @Override
    public String toString() {
        return "[" + this.elementType + "]";
    }
}
