/*
 * Reads an optional flags string once and reports whether it asks for a reversed axis.
 */
package com.huawei.flexiblelayout.card.interation.element.finder;

import androidx.annotation.Nullable;

import java.util.Locale;

public class ReverseAxisFlag {
    private final boolean reverse;

    public ReverseAxisFlag(@Nullable String flags) {
        // Null becomes empty, giving false; Locale.US keeps lowercasing locale-independent.
        String p = flags != null ? flags.toLowerCase(Locale.US) : "";
        // An "r" anywhere matches, so "xR" gives true.
        reverse = p.contains("r");
    }

    public boolean isReverse() {
        return reverse;
    }
}
