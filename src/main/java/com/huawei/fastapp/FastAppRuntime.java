package com.huawei.fastapp;

import java.util.UUID;

/**
 * The quick-app runtime's session ids: each loader activity (BaseLoaderActivity) starts its
 * session and original session with a new default id.
 */
public final class FastAppRuntime {
    private FastAppRuntime() {
    }

    public static String getDefaultId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
