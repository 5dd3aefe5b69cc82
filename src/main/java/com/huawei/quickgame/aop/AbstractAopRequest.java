/*
 * Shared transport for AOP requests. The body string is posted through AopRestApi with a JSON
 * content type and a user-agent header, to a URL chosen from the current service country.
 * Subclasses supply the method name, the body and the response parsing.
 */
package com.huawei.quickgame.aop;

import android.content.Context;

import com.huawei.fastapp.AopRestApi;
import com.huawei.fastapp.AopUrlProvider;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.BaseHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 *  Abstract AOP Request template
 *
 * @param <T>  response body type
 */
public abstract class AbstractAopRequest<T> extends BaseHttpRequest<String, T> {

    public AbstractAopRequest(Context context) {
        super(context);
    }

    @Override
    public Submit<ResponseBody> buildCall(String request) {

        // A new header map is built for each call, so headers from one request never carry over to
        // the next.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("content-type", "application/json");
        BaseHttpRequest.addUserAgent(headerMap);
        AopRestApi service = mRestClient.create(AopRestApi.class);
        return service.submit(headerMap, request);
    }

    @Override
    public String getUrl() {
        // The service country is read on each call, so a change of country switches the endpoint
        // for later requests.
        return AopUrlProvider.getServiceUrl(AgreementStateManager.getInstance().getServiceCountry());
    }



}
