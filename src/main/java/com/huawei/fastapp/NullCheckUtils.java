package com.huawei.fastapp;

import org.apache.commons.jexl3.JexlContext;

/**
 * The card function isNotNull: a null key is null; a String that names a variable of the card's
 * context is that variable's value; any other value is not null.
 */
public final class NullCheckUtils {
    private NullCheckUtils() {
    }

    public static boolean isNotNull(Object key, JexlContext context) {
        if (key == null) {
            return false;
        }
        if (key instanceof String && context != null && context.has((String) key)) {
            return context.get((String) key) != null;
        }
        return true;
    }
}
