/*
 * Token that carries a LongValue: asTypeRef returns it, getText is its toString, and getType
 * reports the fixed code 3.
 */
package com.huawei.fastapp;

/**
 * ValueResult for token type
 */
public class ValueResult extends Token2 {
    public final LongValue result;

    public ValueResult(LongValue result, SourcePosition position) {
        super(position);
        this.result = result;
    }

    @Override
    public LongValue asTypeRef() {
        return this.result;
    }

    @Override
    public byte getType() {
        return 3;
    }

    @Override
    public String getText() {
        return result.toString();
    }
}
