package com.huawei.hms.maps.foundation.utils;

import com.huawei.hms.maps.utils.LogM;

/** Null checks that log which object of which caller was null. */
public final class ObjectCheckUtil {
    private ObjectCheckUtil() {
    }

    public static boolean isNull(String tag, Object object, String name) {
        if (object == null) {
            LogM.w(tag, name + " is null");
            return true;
        }
        return false;
    }
}
