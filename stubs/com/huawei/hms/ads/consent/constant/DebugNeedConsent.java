// Stand-in for the consent SDK's debug override of the server's need-consent answer on a test device.
package com.huawei.hms.ads.consent.constant;

public enum DebugNeedConsent {
    DEBUG_DISABLED,
    DEBUG_NEED_CONSENT,
    DEBUG_NOT_NEED_CONSENT
}
