/*
 * Syntax node for a function definition whose children are, in order, an optional export marker,
 * then the name, parameters, return type and body. The constructor detects the marker, and every
 * getter reads its child relative to childOffset. Scope and metadata stay null until their setters
 * are called.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class FunctionNode extends CompositeNode {
    public FunctionScope scope;
    public FunctionMetadata metadata;
    public byte flags = 0;
    public int childOffset = 0;

    public FunctionNode(Expression[] expressionArr) {
        super(expressionArr);
        // expressionArr must be non-empty. For an exported function, the children [export, name,
        // params, type, body] give childOffset 1, so getBody reads index 4.
        Expression first = expressionArr[0];
        // An exported function carries a leading "export" child that shifts the other children by one
        if (first instanceof FunctionCall && "export".equals(((FunctionCall) first).getText())) {
            this.flags = 8;
            this.childOffset = 1;
        }
    }

    @Override
    public <R, E extends BohrException> R accept(QueryVisitor<R, E> queryVisitor) throws E {
        return queryVisitor.visit(this);
    }

    public void setScope(FunctionScope scope) {
        this.scope = scope;
    }

    public void setMetadata(FunctionMetadata metadata) {
        this.metadata = metadata;
    }

    public Expression getBody() {
        return getChild(this.childOffset + 3);
    }

    public FunctionMetadata getMetadata() {
        return this.metadata;
    }

    public FunctionScope getScope() {
        return this.scope;
    }

    public byte getFlags() {
        return this.flags;
    }

    public FunctionCall getName() {
        return (FunctionCall) getChild(this.childOffset);
    }

    public CreateTableStatement getParameters() {
        return (CreateTableStatement) getChild(this.childOffset + 1);
    }

    public GroupByClause getReturnType() {
        return (GroupByClause) getChild(this.childOffset + 2);
    }

    @Override
    public String toString() {
        // Joins the children's own toString output with no separators besides the braces.
        return "function " + getName() + getParameters() + getReturnType() + "{" + getBody() + "}";
    }
}
