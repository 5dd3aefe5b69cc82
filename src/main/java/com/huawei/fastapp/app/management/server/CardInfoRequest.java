/*
 * Asks the store server for card metadata and returns it as CardInfo objects. requestCardInfo
 * turns each CardQuery's package name and card id into a JSON object. It puts the array under
 * cardInfoList, together with method rpk.getCardInfo and the client fields, and hands the map to
 * request. parseResponseBody later reads the body as a JSON array and maps each object's fields
 * onto a new CardInfo. It delivers the list through notifySuccess, or -1 through notifyFailure on
 * any exception. getCustomQuery adds countryCode from FastAppConfigHolder.
 */
package com.huawei.fastapp.app.management.server;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.app.management.bean.CardInfo;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CardInfoRequest
 */
public class CardInfoRequest extends AbstractStore10HttpRequest<List<CardInfo>> {

    private static final String TAG = "CardInfoRequest";

    /**
     * CardInfoRequest
     *
     * @param ctx Context
     */
    public CardInfoRequest(Context ctx) {
        super(ctx);
    }

    /**
     * when  fast app request card info, add country code in this request queries.
     *
     * @return custom Query
     */
    @Override
    public HashMap<String, String> getCustomQuery() {
        HashMap<String, String> customQuery = new HashMap<>();
        customQuery.put("countryCode", FastAppConfigHolder.INSTANCE.getCountryCode());
        return customQuery;
    }

    /**
     * request card info
     *
     * @param list card queries
     * @param httpRequestCallback Callback
     */
    public void requestCardInfo(@NonNull List<com.huawei.fastapp.app.management.bean.CardQuery> list,
                                @NonNull BaseHttpRequest.HttpRequestCallback<List<com.huawei.fastapp.app
                                        .management.bean.CardInfo>> httpRequestCallback) {
        // Parameters are built on the calling thread before request is invoked.
        request(buildParams(list), httpRequestCallback);
    }

    /**
     * build query params
     *
     * @param list card queries
     * @return query params
     */
    private Map<String, String> buildParams(List<com.huawei.fastapp.app.management.bean.CardQuery> list) {
        JSONArray cardQueryJson = new JSONArray();
        // When CollectionUtils.isEmpty reports the list empty, the request still goes out with
        // cardInfoList set to [].
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                JSONObject cardJson = new JSONObject();
                cardJson.put("packageName", list.get(i).getPackageName());
                cardJson.put("cardId", list.get(i).getCardId());
                cardQueryJson.add(cardJson);
            }
        }

        Map<String, String> params = new HashMap<String, String>(3);

        params.put("cardInfoList", cardQueryJson.toJSONString());

        params.put("method", "rpk.getCardInfo");
        // The sign is added only when ApplicationWrapper.d() is non-null; the "" + prefix would
        // send a null sign as the text null.
        if (ApplicationWrapper.d() != null) {
            params.put("sign", "" + HcridSession.getInstance()
                .getSign(AppStoreType.getDefaultServiceType()));
        }
        params.put("clientPackage", context.getPackageName());
        params.put("serviceType", String.valueOf(28));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        return params;
    }

    @Override
    protected void parseResponseBody(ResponseBody responseBody) {
        try {
            String result = BaseHttpRequest.getBodyString(responseBody);
            // Logs the whole response body at debug level.
            Logger2.d(TAG, "result---------->" + result);
            List<com.huawei.fastapp.app.management.bean.CardInfo> list = new ArrayList<>();
            JSONArray jsonArray = JSON.parseArray(result);
            // A null parse result is reported as success with an empty list, not as a failure.
            if (jsonArray == null) {
                notifySuccess(list);
                return;
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Null entries are skipped, so the returned list can be shorter than the array.
                if (jsonObject == null) {
                    continue;
                }
                com.huawei.fastapp.app.management.bean.CardInfo queryResultInfo
                        = new com.huawei.fastapp.app.management.bean.CardInfo();
                // A missing key leaves the matching CardInfo field null; numeric values such as
                // versionCode arrive in their text form.
                queryResultInfo.setPackageName(jsonObject.getString("packageName"));
                queryResultInfo.setRpkName(jsonObject.getString("rpkName"));
                queryResultInfo.setVersionCode(jsonObject.getString("versionCode"));
                queryResultInfo.setCardId(jsonObject.getString("cardId"));
                queryResultInfo.setPath(jsonObject.getString("path"));
                queryResultInfo.setSha256(jsonObject.getString("sha256"));
                queryResultInfo.setMinPlatformVersion(jsonObject.getString("minPlatformVersion"));
                list.add(queryResultInfo);
            }
            notifySuccess(list);
        } catch (Exception e) {
            // Any exception while parsing or mapping reports -1 with a fixed message, and items
            // already mapped are discarded.
            notifyFailure(-1, "parseResponseBody Exception ");
        }
    }
}
