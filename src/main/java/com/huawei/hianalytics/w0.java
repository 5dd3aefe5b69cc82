/*
 * Mutable holder for one string, set by the constructor and reassignable through public field a.
 */
package com.huawei.hianalytics;

public class w0 {
    public String a;

    public w0(String value) {
        this.a = value;
    }
}
