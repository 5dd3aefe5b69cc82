/*
 * Declares one form-encoded POST to the game server whose headers and fields are supplied per call
 * as maps; the answer comes back as an unparsed response body wrapped in a Submit.
 */
package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.FormUrlEncoded;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;

import java.util.Map;

/**
 * The game server's form endpoint: the fields arrive already URL-encoded (BaseHttpRequest.encode).
 */
public interface GesApi {
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> call(@HeaderMap Map<String, String> headers, @FieldMap(encoded = true) Map<String, String> body);
}
