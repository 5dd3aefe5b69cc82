/*
 * An IApi whose methods all have empty bodies, for places that need an IApi value but no
 * behaviour.
 */
package com.syvonix.lib.applet.api;

import android.content.Intent;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.IApi;

/** The placeholder that BaseApisManager files remote calls under: it answers no event and ignores every hook. */
class EmptyApi implements IApi {
    @Override
    public String[] apis() {
        // Returns an empty array rather than null, so callers can loop over the names without a
        // check.
        return new String[0];
    }

    /**
     * The callback is never called, so a caller waiting on it gets no answer.
     */
    @Override
    public void invoke(String event, org.json.JSONObject param, ICallback callback) {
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
