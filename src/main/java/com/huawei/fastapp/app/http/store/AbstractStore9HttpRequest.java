/*
 * Store-service request base for the "store9" endpoint. createSubmit sends only a user-agent
 * header, with no trace id, and passes params signed by signParams to JumpCodeApi.requestStore9.
 * getBaseUrl points at the store service URL from GrsUrlManager.
 */
package com.huawei.fastapp.app.http.store;

import android.content.Context;

import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.JumpCodeApi;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.HashMap;
import java.util.Map;

/**
 * AppGallery Store Service's http request
 *
 */
public abstract class AbstractStore9HttpRequest<T> extends BaseHttpRequest<Map<String, String>, T> {

    public AbstractStore9HttpRequest(Context context){
        super(context);
    }

    @Override
    public Submit<ResponseBody> createSubmit(Map<String, String> params) {
        // 传入额外确定UA
        Map<String, String> header = new HashMap<>();
        addUserAgent(header);
        return restClient.create(JumpCodeApi.class).requestStore9(header, signParams(params));
    }

    @Override
    public String getBaseUrl() {
        return GrsUrlManager.getStoreServiceUrl();
    }

}
