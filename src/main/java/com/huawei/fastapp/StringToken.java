/*
 * Wraps one string so that tokens compare and hash by that string, and toString returns it
 * unchanged.
 */
package com.huawei.fastapp;

public class StringToken {
    public String value;

    public StringToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return value == null;
        }

        if (obj instanceof StringToken) {
            String other = ((StringToken) obj).value;
            return other == null ? this.value == null : other.equals(this.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal values give equal hashes, and a null value hashes to 0.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
