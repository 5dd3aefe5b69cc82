package com.syvonix.lib.applet.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/**
 * An applet API module: answers the event names of {@link #apis()} and follows the page's lifecycle.
 */
public interface IApi {
    String[] apis();

    void invoke(String event, JSONObject param, ICallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback);

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);
}
