// Stand-in for the HMS Awareness kit's donate status (the service's result code).
package com.huawei.hms.kit.awareness.donate;

public class DonateStatus {
    public final int status;

    public DonateStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
