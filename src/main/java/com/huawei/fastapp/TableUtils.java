package com.huawei.fastapp;

/**
 * Chains a script context onto another one: the outer context's names become the enclosing scope of the
 * context's symbol table (found one level up) and its values the outer table of the context's values, which
 * get(depth, index) walks the same way.
 */
public final class TableUtils {
    private TableUtils() {
    }

    public static void copyFrom(EvalContext context, EvalContext outer) {
        context.symbolTable().append(outer.symbolTable());
        context.valueTable().setOuter(outer.valueTable());
    }
}
