package com.huawei.quickcard.base.http;

/**
 * A card network request's response, as far as HttpResponseDefaults reads it.
 */
public interface CardHttpResponse {
    int getCode();
}
