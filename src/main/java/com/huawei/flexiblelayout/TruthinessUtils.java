/*
 * Decides whether a value counts as true in expressions, checking types in order. Null, an empty
 * ListModel, MapModel or String, a number whose int value is zero, and FALSE are falsy. Any other
 * value is truthy when its toString is non-empty.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.data.primitive.ListModel;
import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.parser.expr.ExprException;

public class TruthinessUtils {
    public static boolean isTruthy(Object value) throws ExprException {
        if (value == null) {
            return false;
        }
        if (value instanceof ListModel) {
            return !((ListModel) value).isEmpty();
        }
        if (value instanceof MapModel) {
            return !((MapModel) value).isEmpty();
        }
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        if (value instanceof Number) {
            // intValue truncates toward zero, so 0.5 counts as falsy while 1.5 is truthy.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return !value.toString().isEmpty();
    }
}
