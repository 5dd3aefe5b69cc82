/*
 * Holds one account-gateway reply: bound app ID, allowed certificate fingerprints and cache timing
 * values.
 */
package com.huawei.ascf.framework.capability.mcp;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.Set;

@KeepNotProguard
public class AccountGWResponse {
    String bindAppId;
    Set<String> fingerprintSet;
    long expireTime;
    long failureExpireTime;
    long startTimeStamp;
}
