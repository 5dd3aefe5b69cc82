/*
 * Plain mutable holder of two ints and a string, exposed both as public fields and through
 * unchecked getters and setters.
 */
package com.huawei.fastapp;

public class ValueHolder2 {
    public int first;
    public int second;
    public String label;

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    public String getLabel() {
        return this.label;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
