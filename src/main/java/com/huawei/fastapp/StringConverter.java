/*
 * Single-method contract that maps one string to another.
 */
package com.huawei.fastapp;

public interface StringConverter {
    String convert(String sVal);
}
