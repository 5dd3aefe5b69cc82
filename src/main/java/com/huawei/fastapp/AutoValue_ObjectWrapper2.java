package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * The value class of the AutoValue type ObjectWrapper2 (what the annotation processor would generate): wrappers of
 * equal values are equal.
 */
final class AutoValue_ObjectWrapper2 extends ObjectWrapper2 {
    private final Object value;

    AutoValue_ObjectWrapper2(Object value) {
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    @NonNull
    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ObjectWrapper2{value=" + value + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof ObjectWrapper2 && value.equals(((ObjectWrapper2) o).getValue());
    }

    @Override
    public int hashCode() {
        return value.hashCode() ^ 1000003;
    }
}
