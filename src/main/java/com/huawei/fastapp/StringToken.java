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
        // A null argument equals this token only when its own value is null.
        if (obj == null) {
            return value == null;
        }

        if (obj instanceof StringToken) {
            return ((StringToken) obj).value.equals(this.value);
        }
        return false;
    }

    @Override
    public String toString() {
        // Returns the raw value, which may be null.
        return value;
    }
}
