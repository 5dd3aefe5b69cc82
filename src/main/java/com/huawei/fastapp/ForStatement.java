package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

/**
 * A for loop statement node.
 *
 */
public class ForStatement extends CompositeNode {
    /**
     * Remains null until setBodyStatement is called, and toLoopCondition reads its size.
     */
    public TableView bodyStatement;

    /**
     * Constructor.
     *
     * @param children params [initAction,termCondition,contAction,body]
     */
    public ForStatement(BohrNode[] children) {
        // Children are ordered init, condition, update, body. The getters below use indices 0 to
        // 3.
        super(children);
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitForStatement(this);
    }

    /**
     * init symbol.
     *
     * @param bodyStatement parent TableView.
     * @return new scoped TableView for this scope.
     */
    public TableView setBodyStatement(TableView bodyStatement) {
        // Wraps the given parent table in a new scope tagged "for". Lookups outside the loop do
        // not see names declared inside it.
        this.bodyStatement = new ScopedSymbolTable(bodyStatement, "for");
        return this.bodyStatement;
    }

    /**
     * Create value table for body statement.
     *
     * @param conditionValueTable the condition value table.
     * @return the new value table for body statement.
     */
    public ValueTable toLoopCondition(ValueTable conditionValueTable) {
        // setBodyStatement must run first. The new context is sized from the loop scope.
        return new ChainedContext(this.bodyStatement.size(), conditionValueTable, "for");
    }

    public BohrNode getInit() {
        return getChildAt(0);
    }

    public BohrNode getCondition() {
        return getChildAt(1);
    }

    public BohrNode getUpdate() {
        return getChildAt(2);
    }

    public BohrNode getBody() {
        return getChildAt(3);
    }

    @Override
    public String toString() {
        return "for (" + getInit() + ";" + getCondition() + ";" + getUpdate() + ") {" + getBody() + "}";
    }
}
