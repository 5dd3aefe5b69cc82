/*
 * Mutable holder pairing a boolean pass flag with a long timestamp; until the setters run they
 * read as false and 0, and the class has no logic beyond its accessors.
 */
package com.huawei.ascf.framework.control.domaincontrol.bean;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class DomainCacheResult {
    private boolean allowPass;
    private long timestamp;

    public boolean getAllowPass() {
        return allowPass;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAllowPass(boolean allowPass) {
        this.allowPass = allowPass;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
