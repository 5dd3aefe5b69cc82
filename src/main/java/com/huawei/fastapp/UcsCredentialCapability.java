/*
 * Reports credential events through one reporter shared by every instance. The reporter is created
 * lazily under a class-wide lock with the same tag and service name that the getters return.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.wisesecurity.ucs.credential.outer.HACapability;

public class UcsCredentialCapability extends BaseHaCapability implements HACapability {
    public static HaReporter credentialHelper;

    public UcsCredentialCapability(StringProvider stringProvider, CapabilityConfig capabilityConfig) {
        super(stringProvider.getId(), capabilityConfig);
    }

    @Override // com.huawei.fastapp.BaseHaCapability
    public String getServiceName() {
        return "Credential";
    }

    @Override // com.huawei.fastapp.BaseHaCapability
    public String getServiceTag() {
        return "UCS_CREDENTIAL";
    }

    @Override // com.huawei.wisesecurity.ucs.credential.outer.HACapability
    public void onEvent(Context context, String str, MapBuilder mapBuilder) {
        // The lock means the reporter is created at most once, and it serialises binding and
        // reporting across threads.
        synchronized (UcsCredentialCapability.class) {
            if (credentialHelper == null) {
                credentialHelper = createReporter(context, "UCS_CREDENTIAL", "Credential");
            }
            HaReporter reporter = credentialHelper;
            // If creation returned null, the event is dropped and the next event tries to create
            // the reporter again.
            if (reporter != null) {
                bindReporter(reporter);
                credentialHelper.report(context, mapBuilder);
            }
        }
    }
}
