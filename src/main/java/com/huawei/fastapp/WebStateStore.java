package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The last saved state of an app's web view (history and scroll position as WebView.saveState
 * writes it), kept for the life of the process so that a web view created again for the same
 * app restores it.
 */
public class WebStateStore {
    private static final Map<String, Bundle> STATES = new HashMap<>();

    private final String packageName;

    public WebStateStore(Context context, String packageName) {
        this.packageName = packageName == null ? "" : packageName;
    }

    public Bundle loadState() {
        synchronized (STATES) {
            Bundle state = STATES.get(packageName);
            return state == null ? new Bundle() : new Bundle(state);
        }
    }

    public void store(Bundle state) {
        synchronized (STATES) {
            STATES.put(packageName, new Bundle(state));
        }
    }

    public void clear() {
        synchronized (STATES) {
            STATES.remove(packageName);
        }
    }
}
