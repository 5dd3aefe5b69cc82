package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The functions that an expression can name, registered under their names.
 */
public final class FunctionResolver {
    private static final Map<String, ExpressionFunction> FUNCTIONS = new ConcurrentHashMap<>();

    private FunctionResolver() {
    }

    public static void register(@NonNull ExpressionFunction function) {
        FUNCTIONS.put(function.getName(), function);
    }

    /**
     * The function registered under the name, or null.
     */
    public static ExpressionFunction resolve(ExpressionContext context, String name) {
        return name == null ? null : FUNCTIONS.get(name);
    }
}
