package com.huawei.hianalytics;

public class k0 {
    /**
     * volatile lets the double-checked locking publish a fully constructed instance. j.e() is
     * evaluated only once.
     */
    public static volatile i0 a;

    // Lazily creates the shared instance, picking the implementation once
    public static i0 a() {
        if (a == null) {
            synchronized (k0.class) {
                if (a == null) {
                    a = j.e() ? new f0() : new g0();
                }
            }
        }
        return a;
    }
}
