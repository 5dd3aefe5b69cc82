/*
 * Leaf AST node wrapping one Token2; visit dispatches to visitResultExecutor and returns its
 * result or propagates its BohrException subtype.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.BohrException;

public class ResultExecutor extends AstLeaf {

    public ResultExecutor(Token2 token) {
        super(token);
    }

    @Override
    public <R2, E2 extends BohrException> R2 visit(BohrNodeVisitor<R2, E2> visitor) throws E2 {
        return visitor.visitResultExecutor(this);
    }
}
