/*
 * Stores values in a growable array and links to an outer ValueTable, so tables form a chain. get
 * walks that chain by depth: depth 0 reads this table, and any higher depth is handed on to the
 * outer table with the depth reduced by one. put only ever writes to this table.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.SystemException;

public class ChainedContext implements ValueTable {
    public final String name;
    public ValueTable outer;
    public Object[] values;

    public ChainedContext(String name) {
        // Starts with room for two values and no outer table.
        this(2, null, name);
    }

    public final void checkHasOuter() {
        if (this.outer == null) {
            throw new SystemException("no outer context");
        }
    }

    public final void checkIndex(int i) {
        // Both ends are checked, so a negative index also throws SystemException.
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
    public Object get(int depth, int index) {
        if (depth == 0) {
            checkIndex(index);
            return this.values[index];
        }
        // If the chain ends before depth reaches 0, this throws. For example, get(2, i) needs two
        // outer links.
        checkHasOuter();
        return this.outer.get(depth - 1, index);
    }

    @Override // com.huawei.fastapp.ValueTable
    public void put(int index, Object value) {
        Object[] oldValues = this.values;
        // The array grows only when index is at or past its end; after that, the write goes into
        // the possibly replaced array.
        if (index >= oldValues.length) {
            this.values = ArrayResizer.growToIndex(oldValues, index);
        }
        this.values[index] = value;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public ChainedContext(int capacity, ValueTable valueTable, String name) {
        this.values = new Object[capacity];
        this.outer = valueTable;
        this.name = name;
    }
}
