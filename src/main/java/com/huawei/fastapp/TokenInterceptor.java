/*
 * Adds the current token and its expiry time as request headers, then passes the request down the
 * interceptor chain. When no token is available, the request goes on unchanged.
 */
package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.io.IOException;

public class TokenInterceptor implements HttpInterceptor {

    public static final String KEY_TOKEN = "token";

    public static final String KEY_EXPIRE_TIME = "expireTime";

    @Override
    public HttpResponse2 intercept(Chain chain) throws IOException, OnFailureException, OnErrorException {
        HttpRequest2 ignoredRequest = addTokenHeaders(chain.request());
        return chain.proceed(ignoredRequest);
    }

    public final HttpRequest2 addTokenHeaders(HttpRequest2 request) {
        TokenInfo token = AuthManager3.getInstance().getTokenInfo();
        if (token == null) {
            // Without token info, the original request goes on without these headers.
            return request;
        }

        HttpRequest2.Builder builder = request.newBuilder();
        // The expiry value is sent as its decimal string, e.g. 1800 becomes "1800".
        return builder.addHeader(KEY_EXPIRE_TIME, String.valueOf(token.getExpireTime()))
                .addHeader(KEY_TOKEN, token.getToken())
                .build();
    }
}
