package com.syvonix.lib.applet.api;

import android.content.Context;

import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An API that can also answer synchronously: {@link #invoke(String, JSONObject)} gives the result string, and when
 * that is null the form with the app id is asked. Both forms answer null unless overridden.
 */
public abstract class SyncApi extends BaseApi {
    public SyncApi(Context context) {
        super(context);
    }

    public String invoke(String event, JSONObject param) {
        return null;
    }

    public String invoke(String appId, String event, JSONObject param) {
        return null;
    }

    public void invoke(String appId, String event, JSONObject param, ICallback callback) {
    }

    /**
     * The answer of a call that worked: {"errMsg": "event:ok"}, to which the caller adds its data.
     */
    public JSONObject getSuccessRes(String event) {
        return result(event + ":ok");
    }

    /**
     * The answer of a call that failed, as a string: {"errMsg": "event:fail message"}.
     */
    public String getFailureRes(String event, String message) {
        return result(event + ":fail " + message).toString();
    }

    private static JSONObject result(String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("errMsg", errMsg);
        } catch (JSONException e) {
            // a string value under a string key is always accepted
        }
        return result;
    }
}
