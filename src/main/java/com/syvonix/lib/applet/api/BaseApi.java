package com.syvonix.lib.applet.api;

import android.content.Context;
import android.content.Intent;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.IApi;

/** The base of the applet's API modules: holds their context; the lifecycle hooks do nothing unless overridden. */
public abstract class BaseApi implements IApi {
    private final Context context;

    public BaseApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
