/*
 * Holds one description string, fixed at construction, and exposes it as a DislikeAdReason.
 */
package com.huawei.hms.ads;

import com.huawei.hms.ads.nativead.DislikeAdReason;

public class DislikeReasonImpl implements DislikeAdReason {
    private String description;

    /**
     * Stored as given, null included.
     */
    public DislikeReasonImpl(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
