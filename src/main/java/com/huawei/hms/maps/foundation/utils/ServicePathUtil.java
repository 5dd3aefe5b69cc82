package com.huawei.hms.maps.foundation.utils;

import com.huawei.hms.maps.foundation.dto.ApiInfoDTO;

/** Service paths: v2 paths (API-key authorised) are used when the host set an API key or access token. */
public final class ServicePathUtil {
    private static volatile boolean usingV2 = true;

    private ServicePathUtil() {
    }

    public static boolean isUsingV2ServicePath() {
        return usingV2;
    }

    public static void setUsingV2ServicePath(boolean v2) {
        usingV2 = v2;
    }

    public static String buildUrlPath(boolean v2, ApiInfoDTO apiInfo) {
        String path = apiInfo.getPath();
        return v2 ? path.replace("/v1/", "/v2/") : path;
    }
}
