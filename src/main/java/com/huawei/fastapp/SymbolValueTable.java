/*
 * Pairs a scoped symbol table and a chained value table under one name and hands them out as an
 * evaluation context; toString prints the name followed by a table dump.
 */
package com.huawei.fastapp;

/**
 * Container to store symbol table and value table in the same place.
 */
public class SymbolValueTable implements EvalContext {
    public final String name;
    public final TableView symbols;
    public final ValueTable values;

    public SymbolValueTable(final String name) {
        this.name = name;
        this.symbols = new ScopedSymbolTable(name);
        this.values = new ChainedContext(name);
    }

    @Override
    public TableView symbolTable() {
        return symbols;
    }

    @Override
    public ValueTable valueTable() {
        return values;
    }

    @Override
    public String toString() {
        return name + ":\n" + dump(this);
    }

    /**
     * Walks level 0 only, one row per symbol index, reading the value at the same level and index,
     * so both tables must line up.
     */
    public static String dump(final EvalContext table) {
        StringBuilder dump = new StringBuilder("|\tindex\t|\tname\t|\ttype\t|\tvalue\t|\n");
        TableView symbols = table.symbolTable();
        ValueTable values = table.valueTable();
        final int level = 0;
        for (int i = 0; i < symbols.size(); i++) {
            VariableSlot slot = symbols.get(level, i);
            dump.append("|\t").append(i).append("\t\t|\t").append(slot.getName()).append("\t|\t");
            dump.append(slot.getType()).append("\t|\t").append(values.get(level, i)).append("\t|\n");
        }

        return dump.toString();
    }

    @Override
    public void copyFrom(final EvalContext world) {
        // Copying is left to TableUtils.
        TableUtils.copyFrom(this, world);
    }
}
