/*
 * Holds a mutable int and string pair; both fields are public and are also reachable through plain
 * getters and setters, so either access path reads and changes the same values.
 */
package com.huawei.fastapp;

public class IntStringPair2 {
    public int number;
    public String text;

    /**
     * constructor with args
     *
     * @param number number
     * @param text text
     */
    public IntStringPair2(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setText(String text) {
        this.text = text;
    }
}
