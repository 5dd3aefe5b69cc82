/*
 * Runs a single fast app search through BaseSearchTask. search passes the request and callback to
 * execute, which uses the two overridden hooks. createSubmit wraps the one item in a
 * SearchFormRequest with client version, session sign and package name. It flattens that request
 * to params and submits it through SearchService with a countryCode map. parseResponse reads the
 * body as a JSON SearchResponse and reports success only when retCode is 0, and failure otherwise.
 */
package com.huawei.fastapp.app.search.content.data.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.net.api.SearchService;
import com.huawei.fastapp.app.search.content.core.BaseSearchTask;
import com.huawei.fastapp.app.search.content.data.model.SearchRequestItem;
import com.huawei.fastapp.app.search.content.data.model.SearchResponse;
import com.huawei.fastapp.commons.config.AppInfo;
import com.huawei.fastapp.config.AppConfig;
import com.huawei.fastapp.Logger;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that implements the search function of fast app search.
 */
public class SearchTask extends BaseSearchTask<SearchRequestItem, SearchResponse> {
    private static final Gson GSON = new GsonBuilder().create();
    private static final String TAG = "a";
    /**
     * The same code is used for a non-zero retCode and for read or parse exceptions, so a callback
     * cannot tell these apart by code.
     */
    private static final int ERROR_CODE = -1;
    private static final int SUCCESS_CODE = 0;

    /**
     * Constructor.
     *
     * @param context the context.
     */
    public SearchTask(Context context) {
        super(context);
    }

    /**
     * Start searching.
     *
     * @param request search request item
     * @param call    the callback which will be called after search task is complete.
     */
    public void search(@NonNull final SearchRequestItem request, @NonNull final RequestCallback<SearchResponse> call) {
        execute(request, call);
    }

    @Override
    protected Submit<ResponseBody> createSubmit(SearchRequestItem request) {
        // singletonList fixes the request to exactly one item, and the list cannot be changed
        // afterwards.
        SearchFormRequest request1 = SearchFormRequest.builder()
            .searchReq(Collections.<SearchRequestItem>singletonList(request))
            .version(DeviceInfoUtil.getClientVersionNameTop3(context))
            .sign(HcridSession.getInstance().getSign())
            .clientPackage(context.getPackageName())
            .build();
        final Map<String, String> params1 = request1.toParams(context);
        // countryCode is read again on each submit, so a change in the configured country takes
        // effect on the next search.
        return restClient.create(SearchService.class).search(new HashMap<String, String>() {{
            put("countryCode", AppConfig.CountryHelper.getCountryCode());
        }}, createBody(params1));
    }

    @Override
    protected void parseResponse(ResponseBody body, @NonNull RequestCallback<SearchResponse> callback) {
        try {
            // Gson returns null for an empty body, and the next check turns that into a failure.
            SearchResponse response = GSON.fromJson(readBody(body), SearchResponse.class);
            if (response == null || response.getRetCode() != SUCCESS_CODE) {
                Logger.error(TAG, "response body is failed or retCode is not 0");
                notifyFailure(ERROR_CODE, "response body is failed or retCode is not 0", callback);
            } else {
                notifySuccess(response, callback);
            }
        } catch (IOException | NullPointerException | JsonParseException e) {
            Logger.error(TAG, "parse body exception.");
            notifyFailure(ERROR_CODE, e.getMessage(), callback);
        }
    }

    @Override
    protected String getTag() {
        return AppInfo.getTag();
    }
}
