/*
 * Wraps one named value that the Accessor get and set calls read and overwrite, ignoring the
 * source position; toString shows only the value, and copy yields a new holder that shares the
 * same value reference rather than a deep copy.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

/**
 * A named mutable value read and written through the Accessor interface.
 */
public class MutableValue implements Accessor {

    public Object value;
    public final String name;

    public MutableValue(Object initialValue, String name) {
        this.value = initialValue;
        this.name = name;
    }

    public MutableValue copy() {
        return new MutableValue(value, name);
    }

    @Override
    public Object get(SourcePosition p) throws EvalException {
        return value;
    }

    @Override
    public void set(Object v, SourcePosition p) throws EvalException {
        this.value = v;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
