package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;

import java.util.Map;

/**
 * The gift (AOP) endpoint: the JSON request string is posted as the body.
 */
public interface AopRestApi {
    @POST
    Submit<ResponseBody> submit(@HeaderMap Map<String, String> headers, @Body String request);
}
