// Stand-in for the HMS Awareness kit's answer to a donate (share) request.
package com.huawei.hms.kit.awareness.donate;

public class DonateResponse {
    public final DonateStatus donateStatus;

    public DonateResponse(DonateStatus donateStatus) {
        this.donateStatus = donateStatus;
    }

    public DonateStatus getDonateStatus() {
        return donateStatus;
    }
}
