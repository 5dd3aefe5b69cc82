package com.syvonix.lib.applet.api;

import android.content.Context;

import com.syvonix.lib.applet.interfaces.ICallback;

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
}
