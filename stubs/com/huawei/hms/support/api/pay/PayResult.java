// Stand-in for the HMS pay kit: a payment call's answer: its status, whose resolution opens the payment screen.
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;

public class PayResult {
    private Status status;

    public PayResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
