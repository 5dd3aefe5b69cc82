/*
 * Extends ExpressionComponent without adding methods, so implementers carry only that contract.
 */
package com.huawei.flexiblelayout;

public interface ExpressionProvider extends ExpressionComponent {
}
