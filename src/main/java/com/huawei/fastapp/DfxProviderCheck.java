package com.huawei.fastapp;

/**
 * Told the result of each content-provider trust check (the provider, its package and version,
 * a result code and a description), for fault reporting.
 */
public interface DfxProviderCheck {
    void onProviderCheckResult(String providerAuthority, String providerPkg, String providerPkgVersion,
        int result, String description);
}
