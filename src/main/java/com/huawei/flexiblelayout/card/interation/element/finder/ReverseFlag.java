/*
 * Turns an optional flag string into a reverse switch: any 'r' or 'R' sets it, so "R" and "xr" are
 * reverse while null or "" are not.
 */
package com.huawei.flexiblelayout.card.interation.element.finder;

import androidx.annotation.Nullable;

import java.util.Locale;

public class ReverseFlag {

    private final boolean reverse;

    public ReverseFlag(@Nullable String flag) {
        String lower = flag != null ? flag.toLowerCase(Locale.US) : "";
        this.reverse = lower.contains("r");
    }

    public boolean getReverse() {
        return reverse;
    }
}
