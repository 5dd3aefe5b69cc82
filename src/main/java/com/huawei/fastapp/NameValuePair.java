/*
 * An immutable name/value pair whose name is required and whose value may be null. Equality and
 * hashing both cover name and value. The text form is name=value, or the name alone when the value
 * is null.
 */
package com.huawei.fastapp;

/**
 * name value基类
 */
public class NameValuePair implements Cloneable {
    public final String name;
    public final String value;

    /**
     * A null name is rejected here, so the other methods can dereference name without a check.
     */
    public NameValuePair(String name, String value) {
        if (name == null)
            throw new IllegalArgumentException("Name may not be null");
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        if (o instanceof NameValuePair) {
            NameValuePair that = (NameValuePair) o;
            return (this.name.equals(that.name) &&
                    ObjectHelper.isEqual(this.value, that.value));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = ObjectHelper.hashCombine(hash, this.name);
        hash = ObjectHelper.hashCombine(hash, this.value);
        return hash;
    }

    @Override
    public String toString() {
        int len = this.name.length();
        if (this.value != null)
            len += 1 + this.value.length();
        // Capacity is sized exactly: name "ab" with value "cd" gives 2 + 1 + 2 = 5 characters for
        // "ab=cd".
        StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        if (this.value != null) {
            buffer.append("=");
            buffer.append(this.value);
        }
        return buffer.toString();
    }
}
