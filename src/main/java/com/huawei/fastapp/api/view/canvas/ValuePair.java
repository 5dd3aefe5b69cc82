/*
 * A mutable pair of strings with public fields, set by the constructor.
 */
package com.huawei.fastapp.api.view.canvas;

public class ValuePair {
    public String first;
    public String second;

    public ValuePair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
