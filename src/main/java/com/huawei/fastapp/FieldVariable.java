/*
 * Binds a script variable name to one reflected Java field, reading and writing that field on the
 * target object set last. Reads are wrapped through ValueWrapper; writes are resolved by the
 * interpreter and then unwrapped.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

import java.lang.reflect.Field;

public class FieldVariable implements Accessor {
    public final String name;
    public final Field field;
    /**
     * Null works for a static field; an instance field needs setTarget before get or set.
     */
    public Object target;

    public FieldVariable(String name, Field field) {
        this.name = name;
        this.field = field;
    }

    @Override
    public Object get(SourcePosition position) throws EvalException {
        try {
            return ValueWrapper.wrap(field.get(target));
        } catch (IllegalAccessException e) {
            // Access failures become an EvalException at the script position that caused them.
            throw new EvalException(e.getMessage(), position);
        }
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public void set(Object value, SourcePosition position) throws EvalException {
        try {
            field.set(target, ValueWrapper.unwrap(ScriptInterpreter.resolveValue(value, position)));
        } catch (IllegalAccessException e) {
            throw new EvalException(e.getMessage(), position);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
