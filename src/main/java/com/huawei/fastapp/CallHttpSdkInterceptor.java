/*
 * Runs the request through the chain's connection and stamps the response with wall-clock send and
 * receive times in milliseconds.
 */
package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.io.IOException;

public class CallHttpSdkInterceptor implements HttpInterceptor {
    public static final String LOG_TAG = "CallHttpSDKInterceptor";

    @Override
    public HttpResponse2 intercept(Chain chain)
            throws IOException, OnFailureException, OnErrorException {
        // The cast assumes the chain is a RealInterceptorChain; any other Chain implementation
        // fails here with ClassCastException.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        // Taken before execute, so the stamped interval covers the whole connection call.
        long sentRequestMillis = System.currentTimeMillis();
        Logger7.trace(LOG_TAG, "RequestTask execute start");
        HttpResponse2 response = realChain.getConnection().execute(chain.request());
        // A null response passes through unstamped; otherwise the response is rebuilt with both
        // times.
        return response == null
                ? null
                : response.newBuilder().sentRequestAtMillis(sentRequestMillis)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build();
    }
}
