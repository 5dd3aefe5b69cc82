package com.huawei.fastapp;

import com.huawei.bohr.api.exception.SystemException;

/**
 * Scope chain: get(depth, index) walks depth outers and then reads a slot.
 */
public class ChainedContext implements ValueTable {
    public final String name;
    public ValueTable outer;
    public Object[] values;

    public ChainedContext(String str) {
        // Starts with two slots and no outer.
        this(2, null, str);
    }

    public final void checkHasOuter() {
        if (this.outer == null) {
            throw new SystemException("no outer context");
        }
    }

    public final void checkIndex(int i) {
        // Also rejects negative indexes.
        if (i >= this.values.length || i < 0) {
            throw new SystemException("index out of range");
        }
    }

    @Override // com.huawei.fastapp.ValueTable
    public ValueTable getOuter() {
        return this.outer;
    }

    @Override // com.huawei.fastapp.ValueTable
    public void setOuter(ValueTable valueTable) {
        this.outer = valueTable;
    }

    @Override // com.huawei.fastapp.ValueTable
    public Object get(int i, int i2) {
        if (i == 0) {
            checkIndex(i2);
            return this.values[i2];
        }
        // Throws once the chain ends before the depth is reached, including for a negative depth.
        checkHasOuter();
        return this.outer.get(i - 1, i2);
    }

    @Override // com.huawei.fastapp.ValueTable
    public void put(int i, Object obj) {
        Object[] objArr = this.values;
        // Grows the array to fit the index. Slots never written read back as null, and a negative
        // index throws.
        if (i >= objArr.length) {
            this.values = ArrayResizer.growToIndex(objArr, i);
        }
        this.values[i] = obj;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public ChainedContext(int i, ValueTable valueTable, String str) {
        this.values = new Object[i];
        this.outer = valueTable;
        this.name = str;
    }
}
