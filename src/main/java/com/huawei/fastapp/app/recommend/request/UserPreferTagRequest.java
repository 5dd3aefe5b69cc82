/*
 * Fetches the user's preferred tags from the store. requestTags builds the parameter map and sends
 * it with requestAsync, and the overridden onResponseBody receives the HTTP response. That method
 * parses the JSON body and reports either a list of tagId/tagName pairs through onSuccess2 or a
 * failure through onFail2, each failure carrying return code -1. reportResult moves reporting onto
 * a ThreadPools2 executor, where reportBiEvent wraps the codes in a ResponseBean and passes it to
 * the DFX store hook when one is configured.
 */
package com.huawei.fastapp.app.recommend.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.KeyValueItem;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPreferTagRequest extends AbstractStore10HttpRequest<List<KeyValueItem>>{

    public static final String TAG = "UserPreferAppsRequest";

    /**
     * Used both as the API name for reporting and as the method parameter sent to the server.
     */
    public static final String METHOD_GET_TAGS = "client.getTags";

    public UserPreferTagRequest(Context context) {
        super(context);
    }

    public static UserPreferTagRequest create(Context context) {
        return new UserPreferTagRequest(context);
    }

    @Override
    public String getApiName() {
        return METHOD_GET_TAGS;
    }

    /**
     * Holds at most three entries: method, sign and ts. Because the sign is appended to an empty
     * string, a null sign is sent as the text null.
     */
    private Map<String, String> buildParams(){
        Map<String, String> map = new HashMap<>(3);
        map.put("method", METHOD_GET_TAGS);
        // The sign is added only when the application wrapper exists, so the map may hold just
        // method and ts.
        if (ApplicationWrapper.getInstance() != null) {
            HcridSession mInstance = HcridSession.getInstance();
            map.put("sign", mInstance.getSign(AppStoreType.getDefaultServiceType()) + "");
        }
        // ts is the current wall-clock time in milliseconds, taken anew on every call.
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    public void requestTags(@NonNull BaseHttpRequest.ResultCallback2<List<KeyValueItem>> callback) {
        Map<String, String> map = buildParams();
        requestAsync(map, callback);
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String body = readBodyString(response.getBody());
            // An empty or null body is a failure that still carries the HTTP status code.
            if (TextUtils.isEmpty(body)) {
                onFail2(response.getCode(), -1, "response failed");
                return;
            }

            JSONObject json = JSON.parseObject(body);
            if (json == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }

            // getIntValue yields 0 when code is absent, so a body without a code field is accepted
            // as success.
            int code = json.getIntValue("code");
            if (code != 0) {
                onFail2(response.getCode(), -1, "return code error");
                return;
            }

            // A missing tags array gives an empty list, still reported as success; null entries
            // are skipped, and tagId or tagName may be null in an item.
            List<KeyValueItem> result = new ArrayList<>();
            JSONArray jsonArray = json.getJSONArray("tags");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        KeyValueItem item = new KeyValueItem();
                        item.setKey(jsonObject.getString("tagId"));
                        item.setValue(jsonObject.getString("tagName"));
                        result.add(item);
                    }
                }
            }
            onSuccess2(result);
        } catch (JSONException | IOException ex) {
            onFail2(response.getCode(), -1, "parse response exception");
        }
    }

    public final void reportBiEvent(int responseCode, int returnCode, String msg, long endTime) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(responseCode);
        responseBean.setRtnCode_(returnCode);
        responseBean.setRtnDesc_(msg);
        FastAppConfig fastAppConfig = FastAppManager.getInstance().getConfig();
        // Reporting is skipped without notice when there is no config or no DFX hook.
        if (fastAppConfig != null) {
            IDfxStoreApiHook iDfxStoreApiHook = fastAppConfig.getDfxStoreHook();
            if (iDfxStoreApiHook != null) {
                iDfxStoreApiHook.dfxStoreReportBI(context, getApiName(),
                        getBaseUrl(), endTime, responseBean);
            }
        }
    }

    @Override
    public void reportResult(int mResultCode, int mRetCode, String mResultDesc, long mEndTime) {
        // Runs reportBiEvent off the calling thread so the hook call does not block it.
        ThreadPools2.getExecutor().execute(() -> {
            reportBiEvent(mResultCode, mRetCode, mResultDesc, mEndTime);
        });
    }
}
