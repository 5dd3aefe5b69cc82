// Stand-in for the ads consent SDK's event reporter interface: the config, setting and consent events Consent reports.
package com.huawei.hms.ads.consent;

import org.json.JSONObject;

public interface ConsentReporter {
    void reportConfigEvent(int result, int reason, JSONObject params, boolean needConsent);

    void reportSettingEvent(int result, int reason, JSONObject params);

    void reportConsentEvent(int result, int reason, JSONObject params, boolean needConsent);
}
