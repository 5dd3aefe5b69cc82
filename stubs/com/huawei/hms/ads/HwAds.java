// Stand-in for the ads kit's global settings: it keeps the request options that ad requests would carry.
package com.huawei.hms.ads;

public final class HwAds {
    private static volatile RequestOptions requestOptions = new RequestOptions.Builder().build();

    private HwAds() {
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        if (options != null) {
            requestOptions = options;
        }
    }
}
