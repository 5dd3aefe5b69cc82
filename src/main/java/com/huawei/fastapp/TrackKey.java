/*
 * Immutable value key built from a language plus an optional label and role, usable as a key in
 * hash maps and sets. Two keys are equal when all three strings match, with null matching only
 * null.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;

@UnstableApi
public final class TrackKey {

    public final String language;
    @Nullable
    public final String role;
    @Nullable
    public final String label;

    /**
     * Arguments come in the order language, label, role, which differs from the field declaration
     * order.
     */
    public TrackKey(String language, @Nullable String label, @Nullable String role) {
        this.language = language;
        this.label = label;
        this.role = role;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        TrackKey otherKey = (TrackKey) other;
        // Util.areEqual compares null-safely, so two null labels or roles count as equal.
        return Util.areEqual(language, otherKey.language)
                && Util.areEqual(label, otherKey.label)
                && Util.areEqual(role, otherKey.role);
    }

    @Override
    public int hashCode() {
        // language is dereferenced directly, so it must be non-null for hashing even though equals
        // tolerates null. A null label or role adds 0.
        int result = language.hashCode();
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (role != null ? role.hashCode() : 0);
        return result;
    }
}
