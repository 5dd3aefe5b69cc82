package com.huawei.hms.maps.foundation.utils;

import java.util.UUID;

/** A fresh request id: the API name and a random UUID without dashes. */
public final class RequestIdGenerator {
    private RequestIdGenerator() {
    }

    public static String generate(String apiName) {
        return apiName + "-" + UUID.randomUUID().toString().replace("-", "");
    }
}
