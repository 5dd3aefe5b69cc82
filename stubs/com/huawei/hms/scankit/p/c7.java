// Stand-in for the scan kit's internal state flag that a caller raises when it starts a scan; nothing reads it here.
package com.huawei.hms.scankit.p;

public final class c7 {
    public static volatile boolean c;

    private c7() {
    }
}
