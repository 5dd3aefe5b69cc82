/*
 * Sends one content search request to the store service and turns the JSON reply into a
 * ContentSearchResponse for a callback. search hands the payload to the inherited execute. The
 * overrides supply the rest: createSubmit builds the call, getBaseUrl gives the host and
 * handleResponse reads the body. handleResponse ends in exactly one of notifySuccess or
 * dispatchError.
 */
package com.huawei.fastapp.app.search.content.data.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ContentSearchParams;
import com.huawei.fastapp.ContentSearchResponse;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.app.http.store.StoreService;
import com.huawei.fastapp.app.search.content.utils.ContentSearchHttpRequest;
import com.huawei.fastapp.Logger;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Content Search Service
 */
public class ContentSearchService extends ContentSearchHttpRequest<ContentSearchParams, ContentSearchResponse> {
    private static final String TAG = "ContentSearchService";

    private static final int ERROR_CODE = -1;

    private static final int SUCCESS_CODE = 0;

    /**
     * One Gson instance shared by every service object and reused for each response.
     */
    private static final Gson gson = new GsonBuilder().create();

    public ContentSearchService(Context context) {
        super(context);
    }

    @Override
    protected Submit<ResponseBody> createSubmit(ContentSearchParams payload) {
        // The single payload is wrapped in a one-element request list. Client version, sign,
        // package name and a fixed version code of 28 are added, and the whole thing is flattened
        // into a string map by toParamMap.
        Map<String, String> map = ScrollableFragment.newBuilder()
                .setRequests(Collections.singletonList(payload))
                .setClientVersion(DeviceInfoUtil.getClientVersionNameTop3(context))
                .setSign(ApplicationWrapper.d() != null ? HcridSession.getInstance().getSign() : "")
                .setPackageName(context.getPackageName())
                .setVersionCode(String.valueOf(28))
                .build()
                .toParamMap(context);

        // The country code goes in its own map as the first argument, apart from the encoded
        // parameter map built above.
        return restClient.create(StoreService.class)
                .contentSearch(new HashMap<String, String>(){
                    {
                        put("countryCode", FastAppConfigHolder.INSTANCE.getCountryCode());
                    }
                }, encodeParams(map));
    }

    public void search(@NonNull final ContentSearchParams payload,
                       @NonNull final Callback<ContentSearchResponse> callback){
        execute(payload, callback);
    }

    @Override
    protected void handleResponse(ResponseBody body,
                                  @NonNull final Callback<ContentSearchResponse> callback){
        try {
            String jsonString = readBodyString(body);
            ContentSearchResponse responseData = gson.fromJson(jsonString, ContentSearchResponse.class);

            // A null parse result and any retCode other than 0 are both reported as code -1 with
            // the same message. For example, retCode 5 never reaches notifySuccess.
            if (responseData == null || responseData.getRetCode() != SUCCESS_CODE) {
                Logger.error(TAG, "response body is failed or retCode is not 0");
                dispatchError(ERROR_CODE, "response body is failed or retCode is not 0", callback);
                return;
            }
            notifySuccess(responseData, callback);
        } catch (IOException | NullPointerException | JsonParseException ex) {
            Logger.error(TAG, "parse body exception.");
            dispatchError(ERROR_CODE, ex.getMessage(), callback);
        }
    }

    @Override
    protected String getBaseUrl(){
        return GrsUrlManager.getStoreServiceUrl();
    }
}
