/*
 * Stores one string in a static field shared across the whole process, with a static getter and
 * setter.
 */
package com.huawei.fastapp;

public class SharedValueHolder {
    public static String value = "";

    public static String getValue() {
        return value;
    }

    public static void setValue(String value){
        SharedValueHolder.value = value;
    }
}
