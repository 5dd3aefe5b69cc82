// Stand-in for the HMS core Base64 helper: standard Base64 without line breaks.
package com.huawei.hms.common.util;

import android.util.Base64;

public final class Base64Utils {
    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
