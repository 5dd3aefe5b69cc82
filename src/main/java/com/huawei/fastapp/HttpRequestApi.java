package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Url;

import java.util.Map;

/**
 * Http API (REST Client)
 *
 */
public interface HttpRequestApi {
    /**
     * get: Used for httpclient GET
     *
     * @param url httpUrl
     * @param httpHeader Http headers
     * @return Encapsulate HttpResponse Callable, which can be called to obtain the response result
     */
    @GET
    Submit<String> get(@Url String url, @HeaderMap Map<String, String> httpHeader);

    /**
     * post: Used for httpclient POST
     *
     * @param url httpUrl
     * @param httpHeader Http headers
     * @param httpEntity HttpEntity
     * @return Encapsulate HttpResponse Callable, which can be called to obtain a response result
     */
    @POST
    Submit<String> post(@Url String url, @HeaderMap Map<String, String> httpHeader,
                        @Body String httpEntity);
}
