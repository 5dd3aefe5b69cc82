/*
 * A token carrying one character: its text is that character and its type code is always 1.
 */
package com.huawei.fastapp;

public class CharSymbol extends Token2 {
    public final char charValue;

    public CharSymbol(char value, SourcePosition position) {
        super(position);
        this.charValue = value;
    }

    @Override
    public String getText() {
        return String.valueOf(this.charValue);
    }

    @Override
    public byte getType() {
        return 1;
    }
}
