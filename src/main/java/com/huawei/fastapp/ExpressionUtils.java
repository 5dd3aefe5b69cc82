package com.huawei.fastapp;

import org.apache.commons.jexl3.JxltEngine;

/**
 * The "${...}" template expressions of quick card attributes, compiled by the app's JEXL engine.
 */
public final class ExpressionUtils {
    private ExpressionUtils() {
    }

    public static JxltEngine.Expression createExpression(String expression) {
        return ExpressionEngine2.createExpression(expression);
    }

    /**
     * Whether a value holds a "${...}" expression.
     */
    public static boolean isExpression(String value) {
        if (value == null) {
            return false;
        }
        int start = value.indexOf("${");
        return start >= 0 && value.indexOf('}', start) > 0;
    }
}
