package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.data.primitive.ListModel;
import com.huawei.flexiblelayout.data.primitive.MapModel;
import com.huawei.flexiblelayout.parser.expr.ExprException;

public class TruthinessUtils {
    /**
     * null, false, and an empty ListModel, MapModel or String are falsy. Numbers go through
     * intValue(), so 0.5 truncates to 0 and counts as false.
     */
    public static boolean isTruthy(Object obj) throws ExprException {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ListModel) {
            return !((ListModel) obj).isEmpty();
        }
        if (obj instanceof MapModel) {
            return !((MapModel) obj).isEmpty();
        }
        if (obj instanceof String) {
            return !((String) obj).isEmpty();
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue() != 0;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return !obj.toString().isEmpty();
    }
}
