/*
 * Contract for a symbol table that supports lookup, writing with a kind, indexing, listing names,
 * merging and copying.
 */
package com.huawei.fastapp;

public interface TableView {

    SymbolRef find(String symbol);

    int write(String symbol, TypeDescriptor symbolKind );

    int indexOf(String symbol);

    String[] getNames();

    VariableSlot get(int idx, int type);

    int size();

    void append(TableView table);

    TableView duplicate();

}
