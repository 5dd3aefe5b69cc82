package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.parser.expr.model.ExpressionContext;

/**
 * Contract for a function callable from expressions. invoke receives the evaluation context and
 * the argument values and may throw any Exception. phase and getName describe the function.
 */
public interface ExpressionFunction {
    Object invoke(@NonNull ExpressionContext expressionContext, @NonNull Object... args) throws Exception;

    int phase();

    @NonNull
    String getName();
}
