/*
 * Holds a function's syntax as an ordered child array and reads each part by position: name,
 * parameters, body and a final statement, shifted one slot right when the first child is a holder
 * whose source name is "export". Scope and metadata are attached later through setters, and visit
 * dispatches to the visitor's function-node hook.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class BohrFunctionNode extends CompositeNode {
    /**
     * Set to 8 only for the export form; otherwise stays 0.
     */
    public byte flags = 0;
    /**
     * Offset of the name child: 0 normally, 1 with export, so the getters read nameIndex+0 through
     * nameIndex+3.
     */
    public int nameIndex = 0;
    public FunctionCallImpl metadata;
    public SymbolRef scope;

    public BohrFunctionNode(BohrNode[] node) {
        super(node);
        BohrNode first = node[0];
        // An "export" prefix shifts every child index by one
        if (first instanceof BohrNodeHolder && "export".equals(((BohrNodeHolder) first).getSourceName())) {
            flags = 8;
            nameIndex = 1;
        }
    }

    @Override
    public <R, E extends BohrException> R visit(BohrNodeVisitor<R, E> visitor) throws E {
        return visitor.visitBohrFunctionNode(this);
    }

    public void setScope(SymbolRef scope) {
        this.scope = scope;
    }

    public void setMetadata(FunctionCallImpl metadata) {
        this.metadata = metadata;
    }

    public BohrNode getFinalStatement() {
        // For an exported function this is child 4, otherwise child 3.
        return child(nameIndex + 3);
    }

    public FunctionCallImpl getMetadata() {
        return metadata;
    }

    public SymbolRef getScope() {
        return scope;
    }

    public byte getFlags() {
        return flags;
    }

    public BohrNodeHolder getName() {
        return (BohrNodeHolder) child(nameIndex);
    }

    public KeyValueArray getParams() {
        return (KeyValueArray) child(nameIndex + 1);
    }

    public FunctionBodyNode getBody() {
        return (FunctionBodyNode) child(nameIndex + 2);
    }

    @Override
    public String toString() {
        return "function " + getName() + getParams() + getBody() + "{" + getFinalStatement() + "}";
    }
}
