/*
 * Maps one scope's names to dense slot indexes and chains to an enclosing TableView for lookups.
 * find returns a reference whose depth counts the parent links followed. get walks the same number
 * of links back to read the slot, so both calls must see the same chain. indexOf and write add a
 * name at the next free index, grow the slot array as needed, and return -1 for a name already
 * present.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public class ScopedSymbolTable implements TableView {
    public TableView parent;

    public final Map<String, Integer> symbols;

    public final String scopeName;

    public VariableSlot[] slots;

    public ScopedSymbolTable(String scopeName) {
        this(null, scopeName);
    }

    public ScopedSymbolTable(TableView callingSymbol, String scopeName) {
        this.parent = callingSymbol;
        this.symbols = new HashMap<String, Integer>();
        this.scopeName = scopeName;
        // Starts with room for two slots. setSlot enlarges the array when a later index falls past
        // its end.
        this.slots = new VariableEntry[2];
    }

    /**
     * Returns the parent table, not a copy of this one. append replaces that parent.
     */
    @Override
    public TableView duplicate() {
        return parent;
    }

    @Override
    public void append(TableView nextSymbol) {
        this.parent = nextSymbol;
    }

    @Override
    public SymbolRef find(String symbolName) {
        Integer index = symbols.get(symbolName);
        if (index != null) {
            return new SymbolRef(0, index);
        } else if (parent != null) {
            SymbolRef ref = parent.find(symbolName);
            if (ref != null) {
                // Each level up adds one to the depth. Example: a name at index 3 in the direct
                // parent comes back as depth 1, index 3, and get(1, 3) reads it through one parent
                // link.
                return new SymbolRef(ref.getDepth() + 1, ref.getIndex());
            }
        }
        return null;
    }

    @Override
    public int indexOf(String name) {
        if (symbols.get(name) != null) {
            return -1;
        }
        // The next index equals the current count, so names get 0, 1, 2 and so on with no gaps.
        int index = symbols.size();
        symbols.put(name, index);

        setSlot(index, new VariableEntry(name));
        return index;
    }

    @Override
    public int write(String name, TypeDescriptor type) {
        if (symbols.get(name) != null) {
            return -1;
        }
        int index = symbols.size();
        symbols.put(name, index);

        setSlot(index, new VariableEntry(name, type));
        return index;
    }

    @Override
    public String[] getNames() {
        return symbols.keySet().toArray(new String[0]);
    }

    public final void setSlot(int index, VariableSlot slot) {
        if (index >= slots.length) {
            slots = ArrayResizer.growToIndex(slots, index);
        }
        slots[index] = slot;
    }

    @Override
    public VariableSlot get(int level, int index) {
        if (level == 0) {
            return slots[index];
        } else {
            // Each step up subtracts one level until level 0 reads that table's own slot array.
            return parent.get(level - 1, index);
        }
    }

    @Override
    public int size() {
        return symbols.size();
    }

    @Override
    public String toString() {
        return scopeName;
    }

}
