/*
 * Plain holder for a named group of Key entries, with its position and length.
 */
package com.huawei.ascf.common.utils.resources.modelv2.keys;

import com.huawei.ascf.common.utils.resources.model.Key;

import java.util.List;

public class Keys {
    /**
     * Fields are package-private, so code in this package can bypass the setters; Key comes from
     * the model package rather than modelv2.
     */
    String name;
    int position;
    int length;
    List<Key> keys;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return length;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }
}
