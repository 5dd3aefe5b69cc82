/*
 * Composite node whose toString prints each child followed by the platform line separator, and
 * whose visit dispatches to the visitor's visitLineSequence.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

/**
 * 由多个子节点组成的序列，toString时每个子节点占一行
 */
public class LineSequence extends CompositeNode {
    /**
     * @param bohrNodes bohrNodes
     */
    public LineSequence(BohrNode[] bohrNodes) {
        super(bohrNodes);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> expressionVisitor) throws E {
        return expressionVisitor.visitLineSequence(this);
    }

    @Override
    public String toString() {
        final StringBuilder Tag = new StringBuilder();
        // Example: children a and b yield a, separator, b, separator; an empty sequence yields an
        // empty string.
        for (BohrNode bohrNode : getChildren()) {
            Tag.append(bohrNode).append(System.lineSeparator());
        }
        return Tag.toString();
    }
}
