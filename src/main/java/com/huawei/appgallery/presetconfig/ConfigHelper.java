/*
 * Reads preset settings from string resources named "wd_" plus each key ("cno", "code"), using the
 * context supplied by PresetConfigDefine, and serves them with fixed fallback defaults.
 * getInstance builds the singleton, and rebuilds it on each call while the previous load has not
 * succeeded.
 */
package com.huawei.appgallery.presetconfig;

import android.content.Context;

import java.util.HashMap;

public final class ConfigHelper {
    private static final String CNO = "cno";
    private static final String CODE = "code";
    private static final String WD_PRE = "wd_";
    private static final String[] WD_CONFIG_KEYS = {CNO, CODE};
    private static ConfigHelper instance = null;
    private boolean isInitSuccess = false;
    private HashMap<String, String> props = new HashMap<>();

    private ConfigHelper() {
    }

    public static synchronized ConfigHelper getInstance() {
        // A null context or a failed resource lookup leaves isInitSuccess false, so the next call
        // creates a fresh instance and retries.
        if (instance == null || !instance.isInitSuccess) {
            Context presetConfigContext = PresetConfigDefine.getPresetConfigContext();
            instance = new ConfigHelper();
            instance.init(presetConfigContext);
        }
        return instance;
    }

    private void init(Context context) {
        if (context == null) {
            PresetConfigAppLog.LOG.e("ConfigHelper", "context is null !");
            return;
        }
        try {
            if (this.props.isEmpty()) {
                for (String key : WD_CONFIG_KEYS) {
                    // getIdentifier returns 0 for an unknown name, and getString then throws; the
                    // catch below logs the error and marks the load as failed.
                    this.props.put(key, context.getString(context.getResources().getIdentifier(WD_PRE + key, "string", context.getPackageName())));
                }
                this.isInitSuccess = true;
            }
        } catch (Exception e) {
            PresetConfigAppLog.LOG.e("ConfigHelper", "load config.xml exception:" + e.toString());
            this.isInitSuccess = false;
        }
    }

    public String getChannelNo() {
        return getProperty(CNO, "4010001");
    }

    public String getHttpZipCode() {
        return getProperty(CODE, "0200");
    }

    public String getProperty(String key, String defaultValue) {
        HashMap<String, String> properties = this.props;
        // A missing key yields the default; for example, if loading failed, getChannelNo returns
        // "4010001".
        if (properties == null || !properties.containsKey(key)) {
            return defaultValue;
        }
        return this.props.get(key);
    }
}
