package com.huawei.fastapp.app.http.store;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.FormUrlEncoded;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;

import java.util.Map;

/**
 * The store service's content search: a form post of the already encoded fields, with the country code in its own
 * map (as JumpCodeApi's store calls send their headers).
 */
public interface StoreService {
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> contentSearch(@HeaderMap Map<String, String> headers,
        @FieldMap(encoded = true) Map<String, String> fields);
}
