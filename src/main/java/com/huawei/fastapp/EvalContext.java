package com.huawei.fastapp;

/**
 * What a script runs in: the names it declared (symbol table) and their values (value table).
 */
public interface EvalContext {
    TableView symbolTable();

    ValueTable valueTable();

    void copyFrom(EvalContext from);
}
