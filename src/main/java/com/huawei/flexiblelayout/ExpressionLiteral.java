/*
 * Adds nothing to ExpressionElement; only its type sets it apart from other element kinds.
 */
package com.huawei.flexiblelayout;

public class ExpressionLiteral extends ExpressionElement {
}
