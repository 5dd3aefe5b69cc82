package com.huawei.flexiblelayout.parser.expr;

/**
 * A processor of the layout's expressions; ExpressionProcessor is one.
 */
public interface Processor {
}
