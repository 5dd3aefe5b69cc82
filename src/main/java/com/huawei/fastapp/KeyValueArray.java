/*
 * Holds a dictionary node of an expression tree whose children alternate key and value, so entry i
 * sits at children 2i and 2i+1. The flags, keys and values arrays are set separately and are not
 * checked against the children. visit dispatches to the visitor's visitKeyValueArray.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

/**
 * 表达式中的字典。
 */
public class KeyValueArray extends CompositeNode {
    public int[] flags;

    public TypeDescriptor[] keys;

    public Accessor[] values;

    /**
     * 带有子元素的构造器。
     * @param es 子元素。
     */
    public KeyValueArray(final BohrNode[] es) {
        super(es);
    }

    @Override
    public <R, E extends BohrException> R visit(final BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitKeyValueArray(this);
    }

    public void setFlags(final int[] flags) {
        this.flags = flags;
    }

    public void setValues(final Accessor[] values) {
        this.values = values;
    }

    public void setKeys(final TypeDescriptor[] keys) {
        this.keys = keys;
    }

    // 子元素按键、值交替存放
    public BohrNodeHolder getEntryKey(final int index) {
        // Example: index 2 reads child 4 as the key, and getEntryValue(2) reads child 5.
        return (BohrNodeHolder) this.getChildAt(index << 1);
    }

    public ExpressionNode getEntryValue(final int index) {
        return (ExpressionNode) this.getChildAt((index << 1) + 1);
    }

    public int[] getFlags() {
        return flags;
    }

    public TypeDescriptor[] getKeys() {
        return keys;
    }

    public Accessor[] getValues() {
        return values;
    }

    public int size() {
        // Half of getIndex(), rounded down, so an odd count ignores the last child.
        return this.getIndex() >> 1;
    }

    @Override
    public String toString() {
        // Key and value are printed back to back, with entries split by commas, as in (k1v1,k2v2).
        final StringBuilder buf = new StringBuilder("(");
        String sep = "";
        for (int i = 0; i < this.getIndex() >> 1; i++) {
            buf.append(sep);
            buf.append(this.getEntryKey(i));
            buf.append(this.getEntryValue(i));
            sep = ",";
        }
        return buf.append(")").toString();
    }
}
