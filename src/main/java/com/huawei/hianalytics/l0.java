/*
 * Immutable pair of two strings, fixed at construction and exposed as final fields.
 */
package com.huawei.hianalytics;

public class l0 {
    public final String a;
    public final String b;

    public l0(String first, String second) {
        this.a = first;
        this.b = second;
    }
}
