package com.syvonix.lib.applet.interfaces;

import android.content.Intent;

import com.syvonix.lib.applet.model.Event;

import org.json.JSONObject;

/**
 * How an API answers the applet call it serves: success, fail or cancel (with an optional result object), or a
 * screen to start on the applet's behalf.
 */
public interface ICallback {

    Event getEvent();

    void onSuccess(JSONObject result);

    void onFail(JSONObject result);

    void onFail();

    void onCancel(JSONObject result);

    void onCancel();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
