package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.FormUrlEncoded;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Url;

import java.util.Map;

/**
 * Network api.
 */
public interface HttpApi {

    /**
     * Post form data.
     *
     * @param subUrl the url
     * @param data   the post data
     * @return the response
     */
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> postFormData(@Url String subUrl, @FieldMap Map<String, String> data);

    /**
     * Post body.
     *
     * @param subUrl the url
     * @param data   the post data
     * @return the response
     */
    @POST
    Submit<ResponseBody> postBody(@Url String subUrl, @Body PostRequestBody data);

    /**
     * Post fields.
     *
     * @param subUrl the url
     * @param data   the post data
     * @return the response
     */
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> postFormFields(@Url String subUrl, @FieldMap Map<String, String> data);
}
