/*
 * Points the shared request pipeline at the Jxs endpoint, resolved from the current service
 * country, and sends the encoded parameter map through GesApi with a User-Agent header. Subclasses
 * supply method name and parsing.
 */
package com.huawei.quickgame.ges;

import android.content.Context;

import com.huawei.fastapp.GesApi;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.quickapp.ipcapi.AgreementStateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽象网络请求类。
 *
 */
public abstract class AbstractJxsRequest<T> extends BaseHttpRequest<Map<String, String>, T> {
    public AbstractJxsRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        String serviceCountry = AgreementStateManager.getInstance().getServiceCountry();
        return GrsUrlManager.getJxsUrl(serviceCountry);
    }

    @Override
    public Submit<ResponseBody> buildCall(Map<String, String> body) {
        Map<String, String> headers = new HashMap<>();
        addUserAgent(headers);
        
        // The body map is encoded in place, so its values stay encoded after the call is built.
        return mRestClient.create(GesApi.class).call(headers, encode(body));
    }
}
