/*
 * Performs a store HTTP request whose API name is set at run time and whose response body comes
 * back as a plain string. requestSync returns that string directly, while the async path delivers
 * it through onSuccess2 or onFail2 from onResponseBody. The overridden hooks supply the endpoint
 * name from the method field and forward each outcome, with its codes and transaction id, to the
 * configured DFX hook.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.app.http.store.AbstractStore9HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.Map;

public class CheckRpkUpdateRequest extends AbstractStore9HttpRequest<String> {
    public static final String TAG = "CheckRpkUpdateRequest";
    /**
     * API name returned by getApiName; it stays null until setMethod is called.
     */
    public String method;

    public CheckRpkUpdateRequest(Context context) {
        super(context);
    }

    public void requestAsync(Map<String, String> map, @NonNull final BaseHttpRequest.ResultCallback2<String> callback2) {
        super.requestAsync(map, callback2);
    }

    /**
     * Returns the body text, or an empty string when executeSync yields no body or reading it
     * throws, so a caller cannot tell an empty reply from a failure.
     */
    public String requestSync(Map<String, String> parameter) {
        ResponseBody body = executeSync(parameter);
        if (body != null) {
            try {
                return BaseHttpRequest.readBodyString(body);
            } catch (IOException e) {
                new StringBuilder("read response failed:").append(e.getMessage());
            }
        }
        return "";
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getApiName() {
        return method;
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            onSuccess2(BaseHttpRequest.readBodyString(response.getBody()));
        } catch (IOException e) {
            new StringBuilder("read response failed:").append(e.getMessage());
            // A read failure is reported with the HTTP status, -1 as the return code and the
            // exception message.
            onFail2(response.getCode(), -1, e.getMessage());
        }
    }

    @Override
    public void reportResult(int httpRetCode, int retCode, String rtnDesc, long transactionId) {
        // DFX
        ResponseBean dfxErrorInfoBean = new ResponseBean();
        dfxErrorInfoBean.setResponseCode(httpRetCode);
        dfxErrorInfoBean.setRtnCode_(retCode);
        dfxErrorInfoBean.setRtnDesc_(rtnDesc);
        FastAppConfig config = AppContext.getInstance().getConfig();
        // Without an app config or a DFX hook the result is dropped silently; the bean is built
        // first but sent only when both exist.
        if (config == null) {
            return;
        }
        IDfxStoreApiHook dfxStoreHook = config.getDfxStoreHook();
        if (dfxStoreHook == null) {
            return;
        }
        dfxStoreHook.dfxStoreReportBI(context, getApiName(), getBaseUrl(), transactionId, dfxErrorInfoBean);
    }
}
