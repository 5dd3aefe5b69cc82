package com.huawei.flexiblelayout.parser.expr.model;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.parser.expr.invoker.ServiceRegistry;
import com.huawei.flexiblelayout.parser.expr.invoker.ServiceResolver;

/**
 * What an expression is evaluated against: the variables of its data, and the services registered
 * by name in ServiceRegistry.
 */
public abstract class ExpressionContext {
    @NonNull
    public abstract MapModel getData();

    /**
     * The service registered under the name, or null when none is.
     */
    public ServiceResolver getService(String serviceName) {
        return ServiceRegistry.getService(serviceName);
    }
}
