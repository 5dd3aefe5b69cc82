/*
 * Builds store-service requests for the "store10" endpoint. createSubmit takes headers from the
 * overridable createHeaders hook and adds a user agent. It then adds a trace id, looked up by the
 * "pkgName" parameter or by the app's own package name, and passes the headers plus signed params
 * to JumpCodeApi.requestStore10. getBaseUrl supplies the store service URL from GrsUrlManager, and
 * subclasses fix the result type T.
 */
package com.huawei.fastapp.app.http.store;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.JumpCodeApi;
import com.huawei.fastapp.TraceIdStore;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.HashMap;
import java.util.Map;

/**
 * AppGallery Store Service's http request
 *
 */
public abstract class AbstractStore10HttpRequest<T> extends BaseHttpRequest<Map<String, String>, T> {

    public AbstractStore10HttpRequest(Context context){
        super(context);
    }

    @Override
    public Submit<ResponseBody> createSubmit(Map<String, String> params) {
        Map<String, String> header = createHeaders();
        // An overriding createHeaders may return null, so an empty map replaces it and the header
        // puts below cannot throw.
        if (header == null) {
            header = new HashMap<>();
        }
        // 传入额外确定UA
        BaseHttpRequest.addUserAgent(header);
        String traceId = TraceIdStore.getTraceId(params.get("pkgName"));
        if(TextUtils.isEmpty(traceId) && context != null) {
            FastLogUtils.iF("BaseHttpRequest","pkgName is empty");
            // Fallback used only when the lookup by the "pkgName" parameter produced an empty
            // trace id and a context is available.
            traceId = TraceIdStore.getTraceId(context.getPackageName());
        }
        FastLogUtils.iF("BaseHttpRequest","addHeader: "+ traceId);
        // 若TraceId有值，则放入请求头
        if(!TextUtils.isEmpty(traceId)){
            // The same trace id goes out under both header names, and no trace headers are sent
            // when it is still empty.
            header.put("X-B3-TraceId", traceId);
            header.put("net-msg-id", traceId);
        }
        return restClient.create(JumpCodeApi.class).requestStore10(header, signParams(params));
    }

    /**
     * Subclass hook; the default returns a fresh mutable map because createSubmit writes into it.
     */
    public Map<String, String> createHeaders() {
        return new HashMap<>();
    }

    @Override
    public String getBaseUrl() {
        return GrsUrlManager.getStoreServiceUrl();
    }

}
