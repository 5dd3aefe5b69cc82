package com.huawei.flexiblelayout.parser.expr.invoker;

import java.lang.reflect.Method;

/**
 * A service as an expression sees it: the object whose public methods an expression calls by
 * name.
 */
public class ServiceResolver {
    private final Object target;

    public ServiceResolver(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * The target's public method of that name (the first found), or null.
     */
    public Method resolve(String methodName) {
        if (target == null || methodName == null) {
            return null;
        }
        for (Method method : target.getClass().getMethods()) {
            MethodDefine define = method.getAnnotation(MethodDefine.class);
            if (define != null && define.alias().equals(methodName)) {
                return method;
            }
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }
}
