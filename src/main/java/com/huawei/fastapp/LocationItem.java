package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.io.IOException;

/**
 * Interceptor of location HTTP requests.
 */
public interface LocationItem {
    /**
     * intercept
     *
     * @param chain Chain
     * @return HttpResponse
     */
    HttpResponse2 intercept(Chain chain) throws IOException, OnFailureException, OnErrorException;

    /**
     * Chain
     */
    interface Chain {
        /**
         * request
         *
         * @return request
         */
        HttpRequest2 request();

        /**
         * proceed
         *
         * @param request request
         * @return HttpResponse
         * @throws IOException exception
         */
        HttpResponse2 proceed(HttpRequest2 request) throws IOException, OnFailureException, OnErrorException;
    }
}
