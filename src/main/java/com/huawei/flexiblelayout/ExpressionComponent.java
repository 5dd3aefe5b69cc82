package com.huawei.flexiblelayout;

/**
 * A component of the expression engine; ExpressionProvider is one.
 */
public interface ExpressionComponent {
}
