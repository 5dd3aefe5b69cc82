/*
 * Serializable mutable pair of strings whose equality and hash use only the key, so items with the
 * same key and different values count as equal.
 */
package com.huawei.fastapp;

import java.io.Serializable;
import java.util.Objects;

public class KeyValueItem implements Serializable {
    private static final long serialVersionUID = -3508148699691238880L;

    public String key;

    public String value;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyValueItem)) {
            return false;
        }
        KeyValueItem preItem = (KeyValueItem) obj;
        // The value is ignored here, and two null keys compare equal through Objects.equals.
        return Objects.equals(this.key, preItem.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
