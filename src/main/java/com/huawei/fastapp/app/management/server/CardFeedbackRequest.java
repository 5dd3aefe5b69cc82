/*
 * Reports a batch of card operation records to the store server through the
 * AbstractStore10HttpRequest base class. reportCardOper turns the list into a form-parameter map
 * and hands it, with the callback, to request. In that map the records are serialized as one JSON
 * array string under operList, next to the method name rpk.reportCardOper. getCustomQuery adds a
 * countryCode entry read from FastAppConfigHolder. parseResponseBody passes the raw body text to
 * notifySuccess, or reports -1 through notifyFailure on any exception.
 */
package com.huawei.fastapp.app.management.server;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.app.management.bean.CardOperRecord;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CardFeedbackRequest
 */
public class CardFeedbackRequest extends AbstractStore10HttpRequest<String> {
    private static final String TAG = "CardFeedbackRequest";

    /**
     * CardFeedbackRequest
     *
     * @param ctx Context
     */
    public CardFeedbackRequest(Context ctx) {
        super(ctx);
    }

    /**
     * report card operation.
     *
     * @param cardOperList The list of card operation information to report.
     * @param httpRequestCallback Callback
     */
    public void reportCardOper(@NonNull List<CardOperRecord> cardOperList,
                               @NonNull BaseHttpRequest.HttpRequestCallback<String> httpRequestCallback) {
        // buildParams runs on the calling thread before request is invoked, so the record list is
        // read at call time.
        request(buildParams(cardOperList), httpRequestCallback);
    }

    /**
     * when  fast app request card feedback, add country code in this request queries.
     *
     * @return custom Query
     */
    @Override
    public HashMap<String, String> getCustomQuery() {
        HashMap<String, String> customQuery = new HashMap<>();
        customQuery.put("countryCode", FastAppConfigHolder.INSTANCE.getCountryCode());
        return customQuery;
    }

    @Override
    protected void parseResponseBody(ResponseBody responseBody) {

        try {
            // The body text is passed on unparsed as the success value.
            notifySuccess(BaseHttpRequest.getBodyString(responseBody));
        } catch (Exception e) {
            // Every exception becomes code -1 with a fixed message; the cause is not passed on.
            notifyFailure(-1, "parseResponseBody Exception ");
        }
    }

    private Map<String, String> buildParams(@NonNull List<CardOperRecord> mCardOperList) {

        JSONArray operRecords = new JSONArray();
        // One JSON object per record, in list order; an empty list is sent as [].
        for (int i = 0; i < mCardOperList.size(); i++) {
            CardOperRecord mCardOperRecord = mCardOperList.get(i);
            JSONObject recordObject = new JSONObject();
            recordObject.put("actionType", mCardOperRecord.getActionType());
            //report the action time
            recordObject.put("actionTime", mCardOperRecord.getActionTime());
            recordObject.put("pluginPackageName", mCardOperRecord.getPluginPackageName());
            recordObject.put("serviceProviderPackageName", mCardOperRecord.getServiceProviderPackageName());
            recordObject.put("cardId", mCardOperRecord.getCardId());
            recordObject.put("contentId", mCardOperRecord.getContentId());

            operRecords.add(recordObject);
        }

        Map<String, String> params = new HashMap<String, String>(3);

        params.put("method", "rpk.reportCardOper");
        // The sign is added only when ApplicationWrapper.d() is non-null; the "" + prefix turns a
        // null sign into the text null.
        if (ApplicationWrapper.d() != null) {
            params.put("sign", "" + HcridSession.getInstance()
                .getSign(AppStoreType.getDefaultServiceType()));
        }
        params.put("clientPackage", context.getPackageName());
        params.put("serviceType", String.valueOf(28));
        params.put("operList", operRecords.toJSONString());
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        // keep the sign out of the log
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("sign");
        Logger2.d(TAG, "getParams()," + logParams.toString());
        return params;
    }
}
