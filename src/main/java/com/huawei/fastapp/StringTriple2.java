/*
 * Mutable holder for three strings, each with a getter and setter; nulls are stored as given.
 */
package com.huawei.fastapp;

/**
 * 类StringTriple2用于存储3个字符串
 */
public class StringTriple2 {
    public String first;
    public String second;
    public String third;

    public StringTriple2(String f, String s, String t) {
        first = f;
        second = s;
        third = t;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public String getThird() {
        return third;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
