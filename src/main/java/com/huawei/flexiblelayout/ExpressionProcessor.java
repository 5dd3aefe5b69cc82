/*
 * Extends the expression Processor contract under this package without adding any methods.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.parser.expr.Processor;

public interface ExpressionProcessor extends Processor {
}
