/*
 * Subclass of ExpressionToken with no members of its own; ExpressionConstant and ExpressionLiteral
 * build on it.
 */
package com.huawei.flexiblelayout;

public class ExpressionElement extends ExpressionToken {
}
