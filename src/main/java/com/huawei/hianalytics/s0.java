/*
 * Mutable key/value pair of strings; both public fields can be reassigned after construction.
 */
package com.huawei.hianalytics;

public class s0 {
    public String a;
    public String b;

    public s0(String key, String value) {
        this.a = key;
        this.b = value;
    }
}
