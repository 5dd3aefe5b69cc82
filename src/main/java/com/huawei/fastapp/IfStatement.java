package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

/**
 * if statement node class
 */
public class IfStatement extends CompositeNode {

    /**
     * IfStatement construction method
     *
     * @param childNodes child nodes
     */
    public IfStatement(BohrNode[] childNodes) {
        // Child layout is fixed: index 0 is the condition, 1 the then branch, and 2 the optional
        // else branch.
        super(childNodes);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitIfStatement(this);
    }

    /**
     * get the if statement condition
     *
     * @return the if statement condition
     */
    public BohrNode getCondition() {
        return getChildAt(0);
    }

    /**
     * get the if statement else branch node
     *
     * @return the if statement else branch node,return null if no else branch
     */
    public BohrNode getElseBranch() {
        if (getIndex() > 2) {
            return getChildAt(2);
        }
        return null;
    }

    /**
     * get the if statement then branch node
     *
     * @return the if statement then branch node
     */
    public BohrNode getThenBranch() {
        return getChildAt(1);
    }

    @Override
    public String toString() {
        // Produces "if(cond) {then}". When getElseBranch is non-null, "else " and that branch
        // follow, with no braces added.
        StringBuilder result = new StringBuilder();
        result.append("if(")
                .append(getCondition())
                .append(") {")
                .append(getThenBranch())
                .append("}");
        if (getElseBranch() != null) {
            result.append("else ").append(getElseBranch());
        }
        return result.toString();
    }
}
