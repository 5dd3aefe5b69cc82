package com.huawei.flexiblelayout.parser.expr.invoker;

/**
 * A service as an expression sees it: the object whose members the expression calls.
 */
public class ServiceResolver {
    private final Object target;

    public ServiceResolver(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
