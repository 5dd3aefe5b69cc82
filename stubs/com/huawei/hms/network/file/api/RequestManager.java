// Network file kit stand-in: the kit's entry; there is no native stack to start.
package com.huawei.hms.network.file.api;

import android.content.Context;

public final class RequestManager {
    private RequestManager() {
    }

    public static void init(Context context) {
    }

    public static GlobalRequestConfig.Builder newGlobalRequestConfigBuilder() {
        return new GlobalRequestConfig.Builder();
    }

    public static RequestConfig.Builder newRequestConfigBuilder() {
        return new RequestConfig.Builder();
    }
}
