package com.huawei.phoneservice.faq.base.util;

import android.app.Application;
import android.content.Context;

import com.huawei.phoneservice.faq.base.entity.Builder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The FAQ/feedback SDK's state: the host's settings (country, language, channel, log path, access
 * token ...) and whether init has run. The screens read their settings back by key.
 */
public class Sdk {
    public static final String SDK_VERSION = "1.0.0";

    private static final String TAG = "Sdk";

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private volatile Context context;

    private volatile boolean initialized = false;

    /**
     * Keeps the application context for the screens; the settings come with the full init.
     */
    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * @return true once the full init has run and nothing released it since
     */
    public boolean init() {
        return initialized;
    }

    public void init(Application application, Builder builder, SdkListener sdkListener) {
        init(application);
        if (builder != null) {
            for (Map.Entry<String, String> entry : builder.getMap().entrySet()) {
                saveSdk(entry.getKey(), entry.getValue());
            }
        }
        initialized = true;
        FaqLogger.i(TAG, "init done with " + values.size() + " settings");
        if (sdkListener != null) {
            sdkListener.onSdkInit(0, SdkInitResult.INIT_DONE.getResultCode(), "init done");
        }
    }

    public void release() {
        initialized = false;
        values.clear();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * @return the value saved under the key, or null
     */
    public String getSdk(String key) {
        return key == null ? null : values.get(key);
    }

    /**
     * Saves a setting; a null value removes the key.
     */
    public void saveSdk(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
