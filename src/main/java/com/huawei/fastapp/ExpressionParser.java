package com.huawei.fastapp;

/**
 * Tells a binding expression, a value that is one "${...}" as a whole, from text with expressions in it.
 */
public final class ExpressionParser {
    private ExpressionParser() {
    }

    public static boolean isBindingExpression(String value) {
        return value != null && value.startsWith("${") && value.endsWith("}")
            && value.indexOf("${", 2) < 0;
    }

    /**
     * A style value can be converted when it is one binding expression.
     */
    public static boolean isConvertible(String value) {
        return isBindingExpression(value);
    }
}
