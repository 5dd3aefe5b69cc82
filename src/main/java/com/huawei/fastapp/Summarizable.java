package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 *  The interface Summarizable.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface Summarizable {
    /**
     * Get summary char sequence.
     *
     * @return the char sequence
     */
    @Nullable
    CharSequence getSummary();
}
