/*
 * Two file access modes, each holding the mode string that getValue returns.
 */
package com.huawei.fastapp;

public enum FileMode {
    /**
     * 读
     */
    READ("r"),

    /**
     * 写
     */
    WRITE("rw");

    public String mode;

    FileMode(String mode) {
        this.mode = mode;
    }

    public String getValue() {
        return mode;
    }
}
