/*
 * Static accessors exposing Expression2's static fields x and w.
 */
package com.huawei.fastapp;

public final class ExpressionFieldAccessor {
    public static ValueTable getX(Expression2 expression) {
        return Expression2.x;
    }

    public static TableView getW(Expression2 expression) {
        return Expression2.w;
    }
}
