package com.huawei.fastapp;

/**
 * Where a resolved name lives: how many scopes out from the current one (depth, read also as scope) and its slot
 * in that scope (index, read also as slot), as ScopedSymbolTable.find gives it and the value tables read it.
 */
public class SymbolRef {
    public final int depth;
    public final int index;

    public SymbolRef(int depth, int index) {
        this.depth = depth;
        this.index = index;
    }

    public int getDepth() {
        return depth;
    }

    public int getIndex() {
        return index;
    }

    public int getScope() {
        return depth;
    }

    public int getSlot() {
        return index;
    }

    @Override
    public String toString() {
        return depth + ":" + index;
    }
}
