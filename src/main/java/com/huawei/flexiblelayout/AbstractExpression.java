package com.huawei.flexiblelayout;

/**
 * Base of the expression nodes; a node is valid unless it says otherwise.
 */
public abstract class AbstractExpression implements Evaluable {
    @Override
    public boolean isValid() {
        return true;
    }
}
