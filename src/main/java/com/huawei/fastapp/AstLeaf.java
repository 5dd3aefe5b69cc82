/*
 * Base for syntax-tree leaves that wrap a single Token2. Each leaf reports index 0, takes its
 * position from the token's location and has no children. Any child lookup throws SystemException.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.SystemException;

public abstract class AstLeaf implements BohrNode {

    public final Token2 node;

    public AstLeaf(Token2 node) {
        this.node = node;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public SourcePosition getType() {
        return node.getLocation();
    }

    /**
     * One shared zero-length array, so no leaf allocates its own.
     */
    public static final BohrNode[] EMPTY_CHILDREN = new BohrNode[0];

    @Override
    public BohrNode[] getChildren() {
        return EMPTY_CHILDREN;
    }

    @Override
    public BohrNode getChildAt(int index) {
        throw new SystemException("ASTLeaf has no child");
    }

    public Token2 getNode() {
        return this.node;
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
