package com.huawei.flexiblelayout;

/**
 * A token of an expression's text; ExpressionElement and its kinds tell the tokens apart by type.
 */
public class ExpressionToken {
}
