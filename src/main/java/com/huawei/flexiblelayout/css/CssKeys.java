package com.huawei.flexiblelayout.css;

import androidx.annotation.NonNull;

/**
 * Forms of the keys of a CSS rule's JSON.
 */
public final class CssKeys {
    private static final char QUERY_SEPARATOR = ':';

    private CssKeys() {
    }

    /**
     * Whether the key is a property with a media query after it, as "width:w888".
     */
    public static boolean endsWithQuery(@NonNull String key) {
        int index = key.indexOf(QUERY_SEPARATOR);
        return index > 0 && index < key.length() - 1;
    }

    /**
     * Whether the text can name a style: letters, digits, '-' and '_', not starting with a digit.
     */
    public static boolean isCssName(String name) {
        if (name == null || name.isEmpty() || Character.isDigit(name.charAt(0))) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-' && c != '_') {
                return false;
            }
        }
        return true;
    }
}
