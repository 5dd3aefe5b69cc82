/*
 * Treats a response as successful when its status code lies in 200 through 299.
 */
package com.huawei.quickcard.base.http;

/**
 * Default implementation {@link CardHttpResponse}
 */
public final class HttpResponseDefaults {

    public static boolean isSuccessful(CardHttpResponse response) {
        return response.getCode() >= 200 && response.getCode() < 300;
    }

}
