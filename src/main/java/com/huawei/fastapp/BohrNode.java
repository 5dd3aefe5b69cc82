package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

/**
 * Expression tree node. The visitor's exception type E is fixed per visitor, so visit throws only
 * what that visitor declares.
 */
public interface BohrNode {

    /**
     * Returns the child at the specified index
     *
     * @param index an index into the child array
     * @return the child node at the given index
     */
    BohrNode getChildAt(int index);

    /**
     * Visits this node by using the specified visitor
     *
     * @param visitor the {@link BohrNodeVisitor} to be applied to this node
     * @param <R> the type of return value this visitor returns
     * @param <E> the type of exception thrown by visitor methods
     * @return the expression visitor result of this node
     * @throws E if this exception is thrown by visitor methods
     */
    <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E;

    /**
     * Returns the source position of this node
     *
     * @return the {@link SourcePosition} of this node
     */
    SourcePosition getType();

    /**
     * Gets index of a child
     *
     * @return a child index
     */
    int getIndex();

    /**
     * Whole-array counterpart of getChildAt.
     */
    BohrNode[] getChildren();
}
