// Stand-in for the HMS in-app purchase kit's StartIapActivityReq: a plain value holder.
package com.huawei.hms.iap.entity;

import java.util.List;
import com.huawei.hms.support.api.client.Status;

public class StartIapActivityReq {
    private int type;

    private String subscribeSubscribeProductId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubscribeProductId() {
        return subscribeSubscribeProductId;
    }

    public void setSubscribeProductId(String subscribeSubscribeProductId) {
        this.subscribeSubscribeProductId = subscribeSubscribeProductId;
    }

}
