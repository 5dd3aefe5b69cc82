/*
 * Bridges subscription-message calls to AscfQuickAppAdapter. querySubscribeSetting forwards the
 * callback with the current package name. requestSubscribeMessage first validates tmplIds as a
 * non-empty JSON array of non-blank strings. Only then does it pass the collected list, the
 * callback, the current activity and the package name to the adapter. Any validation failure ends
 * the call with one of two error codes, and nothing reaches the adapter.
 */
package com.huawei.ascf.api.openapi;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This module deal with api subscribe.
 */
@Module(name = "service.subscribe")
public class SubscribeModule extends BaseModule {
    private static final String TAG = "SubscribeModule";

    /**
     * Error code for an absent, empty or blank template id list or entry, and also for any
     * JSONException while reading it.
     */
    private static final int TEPLIDS_EMPTY_ERROR = 14000501;
    /**
     * Error code for a tmplIds value that is not an array, or for a non-string entry inside it.
     */
    private static final int INVALID_TEMPLATEID_ERROR = 14000504;

    /**
     * The constructor of Subscribe module.
     *
     * @param appId quick app id
     */
    public SubscribeModule(String appId) {
        super(appId);
    }

    /**
     * querySubscribeSetting
     *
     * @param callback ICallback
     */
    @JSMethod(uiThread = false)
    public void querySubscribeSetting(final ICallback callback) {
        // The package name from AppInstanceManager is what the adapter receives as the app id.
        String appId = AppInstanceManager.getPkgInfo().getPkgName();
        AscfQuickAppAdapter.getInstance().querySubscribeSetting(callback, appId);
    }

    /**
     * requestSubscribeMessage
     *
     * @param param    Request parameters containing the template ids.
     * @param callback ICallback
     */
    @JSMethod(uiThread = false)
    public void requestSubscribeMessage(JSONObject param, ICallback callback) {
        AscfTrace.i(TAG, ("requestSubscribeMessage start"));
        if (param == null) {
            AscfTrace.e(TAG, "requestSubscribeMessage get params fail. ");
            callback.onFail(new ApiError(TEPLIDS_EMPTY_ERROR, "TmplIds can't be empty"));
            return;
        }
        List<String> tmplIds = new ArrayList<>();
        try {
            // JSONObject.get throws JSONException when the key is missing, so a request without
            // tmplIds ends in the catch with TEPLIDS_EMPTY_ERROR.
            Object tmplIdsObj = param.get("tmplIds");
            // An explicit JSON null is JSONObject.NULL, whose toString is "null". It passes this
            // check and is then rejected below as not a JSONArray.
            if (tmplIdsObj == null || TextUtils.isEmpty(tmplIdsObj.toString())) {
                AscfTrace.e(TAG, "tmplIds is null or empty string.");
                callback.onFail(new ApiError(TEPLIDS_EMPTY_ERROR, "TmplIds can't be empty"));
                return;
            }
            if (!(tmplIdsObj instanceof JSONArray)) {
                AscfTrace.e(TAG, "tmplIds is not a JSONArray.");
                callback.onFail(new ApiError(INVALID_TEMPLATEID_ERROR, "Invalid template id"));
                return;
            }
            JSONArray jsonArray = (JSONArray) tmplIdsObj;

            // An empty array such as [] is treated like a missing list.
            if (jsonArray.length() == 0) {
                AscfTrace.e(TAG, "tmplIds is null or tmplIds is empty.");
                callback.onFail(new ApiError(TEPLIDS_EMPTY_ERROR, "TmplIds can't be empty"));
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                Object tmplIdObj = jsonArray.get(i);
                // Only real strings pass: ["a", 7] fails on 7 with INVALID_TEMPLATEID_ERROR, and
                // ["a", " "] fails on the blank entry with TEPLIDS_EMPTY_ERROR. The first bad
                // entry stops the loop and the partly built list is discarded.
                if (tmplIdObj instanceof String) {
                    String tmplId = tmplIdObj.toString();
                    if (tmplId == null || tmplId.trim().isEmpty()) {
                        AscfTrace.e(TAG, "Invalid tmplId: empty or null.  ");
                        callback.onFail(new ApiError(TEPLIDS_EMPTY_ERROR, "TmplIds can't be empty"));
                        return;
                    }
                    // Ids are added untrimmed and in array order, and duplicates are kept.
                    tmplIds.add(tmplId);
                } else {
                    AscfTrace.e(TAG, "The parameter type is not string. ");
                    callback.onFail(new ApiError(INVALID_TEMPLATEID_ERROR, "Invalid template id"));
                    return;
                }
            }
        } catch (JSONException e) {
            AscfTrace.e(TAG, "requestSubscribeMessage catch JSONException.");
            callback.onFail(new ApiError(TEPLIDS_EMPTY_ERROR, "TmplIds can't be empty"));
            return;
        }

        // Reached only when every entry passed validation, so the adapter always receives a
        // non-empty list.
        Activity activity = mAppInstance.getActivity();
        String appId = AppInstanceManager.getPkgInfo().getPkgName();
        AscfQuickAppAdapter.getInstance().requestSubscribeMessage(tmplIds, callback, activity, appId);
    }
}
