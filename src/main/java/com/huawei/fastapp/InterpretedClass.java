/*
 * Wraps a named class as fixed symbol and value tables. Lookups by table and slot index go to the
 * value table, and copyFrom hands this object to TableUtils. Instantiation and superclass lookup
 * always throw.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;
import com.huawei.bohr.api.exception.SystemException;

public class InterpretedClass implements ScriptClassHandle, TableLookup {
    public final String className;
    public final TableView symbols;
    public final ValueTable values;

    public InterpretedClass(String name, TableView symbols, ValueTable values) {
        this.className = name;
        this.symbols = symbols;
        this.values = values;
    }

    @Override
    public Object getRawType() {
        return NullValue.INSTANCE;
    }

    @Override
    public void copyFrom(EvalContext context) {
        // Passes this object, which is both a class handle and a table lookup, to TableUtils along
        // with the context.
        TableUtils.copyFrom(this, context);
    }

    @Override
    public Object get(int tableIdx, int idx) {
        return values.get(tableIdx, idx);
    }

    @Override
    public boolean isSubTypeOf(TypeDescriptor that) {
        // Uses reference equality, so it returns true only for this exact instance or for
        // TypeDescriptor.LONG_TYPE.
        return that == this || that == TypeDescriptor.LONG_TYPE;
    }

    @Override
    public TableLookup newInstance(Object[] inputs, SourcePosition position) throws EvalException {
        throw SystemException.unsupportedOperation();
    }

    @Override
    public ScriptClassHandle superClass() {
        throw SystemException.unsupportedOperation();
    }

    @Override
    public TableView symbolTable() {
        return this.symbols;
    }

    @Override
    public String toString() {
        // A class named Foo prints as "class<Foo>".
        return "class<" + className + ">";
    }

    @Override
    public ValueTable valueTable() {
        return this.values;
    }
}
