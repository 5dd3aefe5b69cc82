/*
 * Mutable box around a boolean whose equals and hashCode follow the current value, so changing
 * value while it is a hash key moves where it belongs.
 */
package com.huawei.fastapp;

public class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    /**
     * Only code 33 yields a new holder with the negated value, leaving this one unchanged; any
     * other code returns null.
     */
    public Object invertedForCode(int code) {
        switch(code) {
            case 33:
                return new BooleanHolder(!this.value);
            default:
                return null;
        }
    }

    public boolean getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BooleanHolder && ((BooleanHolder)other).value == this.value;
    }

    @Override
    public int hashCode() {
        return Boolean.valueOf(this.value).hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
