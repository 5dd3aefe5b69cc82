/*
 * Creates array instances for the interpreter, with the new array's length taken from the first
 * constructor argument.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

public class ArrayFactory extends ArrayType {
    public ArrayFactory(TypeDescriptor elementType) {
        super(elementType);
    }

    @Override
    public TableLookup newInstance(Object[] args, SourcePosition sourcePosition) throws EvalException {
        Object arg = args[0];
        // A missing first argument throws an index exception, and a non-integer one throws an
        // EvalException tied to the source position.
        if (!(arg instanceof LongValue)) {
            throw new EvalException("index not integer", sourcePosition);
        }
        int length = ((LongValue) arg).intValue();
        // A negative length makes this allocation throw NegativeArraySizeException, and every slot
        // starts as null.
        Object[] array = new Object[length];
        return new ArrayInstance("Array", array, this);
    }
}
