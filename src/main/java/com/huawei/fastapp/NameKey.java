/*
 * Wraps one string as a key that compares by value. equals and hashCode both follow the wrapped
 * string, and null is allowed as a value.
 */
package com.huawei.fastapp;

public class NameKey {
    public String value;

    public NameKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            // A null argument counts as equal only when this key itself holds null.
            return value == null;
        }
        if (obj instanceof NameKey) {
            String other = ((NameKey) obj).value;
            return other == null ? value == null : other.equals(value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null value hashes to 0, matching equals, which treats two null-valued keys as equal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
