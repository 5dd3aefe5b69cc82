package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.FormUrlEncoded;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;

import java.util.Map;

/**
 * The service calls that the store, rule-engine, startup-strategy, domain and risk-control requests post to
 * their request's base URL. Form calls take fields already encoded by BaseHttpRequest.signParams; JSON calls
 * take the body as a string.
 */
public interface JumpCodeApi {
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> requestStore9(@HeaderMap Map<String, String> headers,
        @FieldMap(encoded = true) Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Submit<ResponseBody> requestStore10(@HeaderMap Map<String, String> headers,
        @FieldMap(encoded = true) Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Submit<ResponseBody> requestDeltaStartupStrategies(@FieldMap(encoded = true) Map<String, String> fields);

    @FormUrlEncoded
    @POST
    Submit<ResponseBody> queryFeature(@HeaderMap Map<String, String> headers,
        @FieldMap(encoded = true) Map<String, String> fields);

    @POST
    Submit<ResponseBody> post(@HeaderMap Map<String, String> headers, @Body String json);

    @POST
    Submit<ResponseBody> postJson(@HeaderMap Map<String, String> headers, @Body String json);
}
