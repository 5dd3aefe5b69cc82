/*
 * Supplies strings built from a GrsCapability URL lookup. The id is the fetched URL itself, the
 * path appends the credentials endpoint to the URL fetched for ROOT, and keys join the fetched URL
 * with an alias, a slash and a package name.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.ucs.credential.outer.GrsCapability;

public class OuterGrsUrlImpl implements StringProvider {

    public GrsCapability capability;

    public OuterGrsUrlImpl(GrsCapability capability) {
        this.capability = capability;
    }

    @Override
    public String getId() {
        return fetchGrsUrl("");
    }

    public final String fetchGrsUrl(String str) {
        // Each call performs a synchronous lookup and logs the resulting URL. Nothing is cached,
        // so every getter repeats the lookup.
        String synGetGrsUrl = capability.synGetGrsUrl("", str);
        UcsLogger.error("OuterGrsUrlImpl", "", synGetGrsUrl);
        return synGetGrsUrl;
    }

    @Override
    public String buildKey(String alias, String packageName) {
        StringBuilder sb = new StringBuilder();
        sb.append(fetchGrsUrl(""));
        sb.append("");
        sb.append(alias);
        sb.append("/");
        sb.append(packageName);
        return sb.toString();
    }

    @Override
    public String getPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(fetchGrsUrl("ROOT"));
        sb.append("/tsms/v2/credentials");
        return sb.toString();
    }
}
