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
 * Each call posts to the complete URL given per call. postFields and postForm carry identical
 * annotations and signatures, so they build the same kind of request.
 */
public interface HttpRequestApi2 {
    /**
     * 通过body方式请求
     *
     * @param url        请求地址
     * @param versionRequestBody 请求body
     * @return Submit 返回体响应
     */
    @POST
    Submit<ResponseBody> postBody(@Url String url, @Body VersionRequestBody versionRequestBody);

    /**
     * 通过表单字段提交 post 请求
     *
     * @param url        请求地址
     * @param mapParams 请求参数
     * @return Submit 返回体响应
     */
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> postFields(@Url String url, @FieldMap Map<String, String> mapParams);

    /**
     * 通过表单的方式提交 post 请求
     *
     * @param url        请求地址
     * @param mapForm 表单参数
     * @return Submit 返回体响应
     */
    @FormUrlEncoded
    @POST
    Submit<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> mapForm);
}
