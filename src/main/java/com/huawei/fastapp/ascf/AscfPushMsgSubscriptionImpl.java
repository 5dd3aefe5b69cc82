/*
 * Connects the framework's push-message subscription calls to the push subscribe adapter held by
 * AtomicServiceProxyImpl, fetching that adapter again on every call. Opening the notice manager
 * passes straight through. The query and request paths wrap the caller's ICallback in a
 * CommonCallback. Adapter failures reach the caller as an ApiError carrying the adapter's own code
 * and text. On success, the query reshapes the adapter's JSON into renamed fields, and the request
 * returns the adapter's object with an added errMsg.
 */
package com.huawei.fastapp.ascf;

import android.app.Activity;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.framework.control.entry.IAscfPushMsgSubscription;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AscfPushMsgSubscriptionImpl implements IAscfPushMsgSubscription {
    private static final String TAG = "AscfPushMsgSubscriptionImpl";
    /**
     * Code reported when the query result cannot be read, that is, when any expected key is absent
     * or holds a value of the wrong type.
     */
    private static final int APP_UNACTIVE_ERROR = 14000526;

    @Override
    public void openNoticeManager(Activity activity, String pkgName) {
        // A null activity ends the call quietly: nothing is opened and nothing is reported back.
        if (activity == null) {
            return;
        }
        AtomicServiceProxyImpl.getInstance().getPushMsgSubscribe().openNoticeManager(activity, pkgName);
    }

    @Override
    public void querySubscribeSetting(ICallback callback, String pkgName) {
        IPushMsgSubscribe commonAdapter = AtomicServiceProxyImpl.getInstance().getPushMsgSubscribe();
        // With no adapter, only a log line is written and the callback is never invoked, so the
        // caller gets neither success nor failure.
        if (commonAdapter == null) {
            FastLogUtils.eF(TAG, "Get commonAdapter fail.");
            return;
        }
        commonAdapter.querySubscribeSetting(new CommonCallback() {
            @Override
            public void onFail(int code, String info) {
                callback.onFail(new ApiError(code, info));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Each adapter template is copied into a new object under the caller-facing names,
                // e.g. {templateId:"t1", templateName:"n", enable:true, freqType:1} becomes
                // {tmplId:"t1", tmplName:"n", enable:true, type:1}; any other keys of the item are
                // dropped.
                List<JSONObject> templateSetting = new ArrayList<>();
                try {
                    JSONArray templateListArr = result.getJSONArray("templates");
                    for (int i = 0; i < templateListArr.length(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject itemObject = templateListArr.getJSONObject(i);
                        jsonObject.put("tmplId", itemObject.getString("templateId"));
                        jsonObject.put("tmplName", itemObject.getString("templateName"));
                        jsonObject.put("enable", itemObject.getBoolean("enable"));
                        jsonObject.put("type", itemObject.getInt("freqType"));
                        templateSetting.add(jsonObject);
                    }
                    JSONObject callbackData = new JSONObject();
                    JSONArray resultData = new JSONArray(templateSetting);
                    callbackData.put("enable", result.getBoolean("enable"));
                    callbackData.put("templateSettings", resultData);
                    callback.onSuccess(callbackData);
                    StringBuilder builder = new StringBuilder();
                    builder.append("ascf querySubscribeSetting result: ");
                    builder.append(callbackData);
                } catch (JSONException e) {
                    FastLogUtils.eF(TAG, "ascf querySubscribeSetting catch JSONException: " + e.getMessage());
                    callback.onFail(new ApiError(APP_UNACTIVE_ERROR, "This app unactive subscribing messages rights"));
                }
            }
        }, pkgName);
    }

    @Override
    public void requestSubscribeMessage(List<String> tmplIds, ICallback callback, Activity activity, String pkgName) {
        IPushMsgSubscribe commonAdapter = AtomicServiceProxyImpl.getInstance().getPushMsgSubscribe();
        if (commonAdapter == null) {
            FastLogUtils.eF(TAG, "Get commonAdapter fail.");
            return;
        }
        commonAdapter.requestSubscribeMessage(tmplIds, new CommonCallback() {
            @Override
            public void onFail(int code, String info) {
                callback.onFail(new ApiError(code, info));
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The marker is written into the adapter's own result object; if the put
                    // fails, the same object is still delivered as a success, just without errMsg.
                    result.put("errMsg", "requestSubscribeMessage:ok");
                } catch (JSONException e) {
                    FastLogUtils.eF(TAG, "ascf requestSubscribeMessage catch JSONException: " + e.getMessage());
                }
                callback.onSuccess(result);
                StringBuilder builder = new StringBuilder();
                builder.append("ascf requestSubscribeMessage result: ");
                builder.append(result);
            }
        }, activity, pkgName);
    }
}
