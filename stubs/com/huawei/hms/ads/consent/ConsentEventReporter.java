// Stand-in for the ads consent SDK's event reporter: there is no ads analytics service here, so each event is logged.
package com.huawei.hms.ads.consent;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ConsentEventReporter implements ConsentReporter {
    private static final String TAG = "ConsentEventReporter";

    private final String fastAppPackage;

    public ConsentEventReporter(Context context, String fastAppPackage) {
        this.fastAppPackage = fastAppPackage;
    }

    @Override
    public void reportConfigEvent(int result, int reason, JSONObject params, boolean needConsent) {
        log("config", result, reason, params);
    }

    @Override
    public void reportSettingEvent(int result, int reason, JSONObject params) {
        log("setting", result, reason, params);
    }

    @Override
    public void reportConsentEvent(int result, int reason, JSONObject params, boolean needConsent) {
        log("consent", result, reason, params);
    }

    private void log(String event, int result, int reason, JSONObject params) {
        Log.i(TAG, event + " event of " + fastAppPackage + ": result " + result + ", reason " + reason + ", " + params);
    }
}
