// Stand-in for the HMS ML kit's application: keeps the context and setting an app registers (initialize) and the
// API key or access token that cloud services would use; the kit's services themselves are absent.
package com.huawei.hms.mlsdk.common;

import android.content.Context;

public class MLApplication {
    private static final String DEFAULT_NAME = "default";

    private static MLApplication instance = new MLApplication(null, null);

    private final Context appContext;

    private final MLApplicationSetting setting;

    private String apiKey;

    private String accessToken;

    private MLApplication(Context context, MLApplicationSetting setting) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.setting = setting;
    }

    public static synchronized MLApplication initialize(Context context, MLApplicationSetting setting) {
        instance = new MLApplication(context, setting);
        return instance;
    }

    public static synchronized MLApplication getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppName() {
        return DEFAULT_NAME;
    }

    /** The key that per-application caches use: the app name and the registered app id. */
    public String getUniqueKey() {
        return DEFAULT_NAME + ":" + (setting == null ? "" : setting.getApplicationId());
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
