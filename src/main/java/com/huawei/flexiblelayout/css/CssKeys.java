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
}
