package com.huawei.fastapp;

/**
 * Represents the null value.
 */
public class NullType extends Token2 {
    public NullType(SourcePosition position) {
        super(position);
    }

    // type code of null
    @Override
    public byte getType() {
        return 7;
    }

    @Override
    public String getText() {
        // The text is the literal keyword, paired with type code 7.
        return "null";
    }
}
