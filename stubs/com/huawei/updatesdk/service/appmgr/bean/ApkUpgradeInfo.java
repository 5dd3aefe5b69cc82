// Stand-in for the update SDK's upgrade description (see UpdateSdkAPI).
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Only devType_ has a setter; the other two fields are only read.
 */
public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String downurl_;

    private String sha256_;

    private int devType_;

    public String getDownurl_() {
        return downurl_;
    }

    public String getSha256_() {
        return sha256_;
    }

    public void setDevType_(int devType) {
        this.devType_ = devType;
    }
}
