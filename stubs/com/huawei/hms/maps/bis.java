// Stand-in for the map kit's (obfuscated) logger: b = info, d = warning, as LogM.
package com.huawei.hms.maps;

import com.huawei.hms.maps.utils.LogM;

public final class bis {
    private bis() {
    }

    public static void b(String tag, String msg) {
        LogM.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogM.w(tag, msg);
    }
}
