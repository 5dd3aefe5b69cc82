/*
 * Points the shared request pipeline at the GES endpoint, whose base URL is looked up from the
 * current service country. Each call sends the parameter map URL-encoded through GesApi, with only
 * a User-Agent header. Subclasses supply the method name and response parsing.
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
public abstract class AbstractGesHttpRequest<T> extends BaseHttpRequest<Map<String, String>, T> {
    public AbstractGesHttpRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        String serviceCountry = AgreementStateManager.getInstance().getServiceCountry();
        return GrsUrlManager.getGesUrl(serviceCountry);
    }

    @Override
    public Submit<ResponseBody> buildCall(Map<String, String> body) {
        Map<String, String> headers = new HashMap<>();
        addUserAgent(headers);

        // encode rewrites body in place, so the caller's map holds the encoded values afterwards.
        return mRestClient.create(GesApi.class).call(headers, encode(body));
    }
}
