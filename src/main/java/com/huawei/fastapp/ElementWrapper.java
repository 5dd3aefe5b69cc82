/*
 * Token that carries one DoubleValue, using its toString as its text and the value itself as its
 * expression.
 */
package com.huawei.fastapp;

public class ElementWrapper extends Token2 {
    public final DoubleValue element;

    public ElementWrapper(DoubleValue element, SourcePosition pos) {
        super(pos);
        this.element = element;
    }

    @Override
    public String getText() {
        return element.toString();
    }

    @Override
    public DoubleValue asExpression() {
        return this.element;
    }

    @Override
    public byte getType() {
        // Every wrapper reports the fixed type code 2.
        return 2;
    }
}
