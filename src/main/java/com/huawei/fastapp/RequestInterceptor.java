package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;

/**
 * The first step of each NetworkClientManager client: hands the request on as HttpUtil built it (headers, body
 * encoding and signing are set by HttpUtil and MessageSigningInterceptor).
 */
public class RequestInterceptor extends Interceptor {
    @Override
    public Response<ResponseBody> intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
