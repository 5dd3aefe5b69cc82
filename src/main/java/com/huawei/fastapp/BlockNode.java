/*
 * Represents a block of child nodes in a syntax tree. It sends visitors to their block case and
 * wraps symbol and value tables in scopes tagged with the block kind. wrapBody must run before
 * wrapWithSize, because wrapWithSize reads the size of the stored body.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class BlockNode extends CompositeNode {
    // block tag
    public static final String BLOCK_KIND = "block";

    public TableView body;

    public BlockNode(BohrNode[] children) {
        super(children);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitBlockNode(this);
    }

    public TableView wrapBody(TableView table) {
        body = new ScopedSymbolTable(table, BLOCK_KIND);
        return body;
    }

    public ValueTable wrapWithSize(ValueTable valueTable) {
        // body is still null here if wrapBody was never called, so the size call would throw
        // NullPointerException.
        return new ChainedContext(body.size(), valueTable, BLOCK_KIND);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        BohrNode[] children = getChildren();
        // Each child is written on its own line ending in a semicolon. A block with no children
        // yields an empty string.
        for (BohrNode child : children) {
            builder.append(child);
            builder.append(";");
            builder.append(System.lineSeparator());
        }
        return builder.toString();
    }
}
