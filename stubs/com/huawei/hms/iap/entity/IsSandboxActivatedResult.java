// Stand-in for the HMS in-app purchase kit's IsSandboxActivatedResult: a plain value holder.
package com.huawei.hms.iap.entity;

import java.util.List;
import com.huawei.hms.support.api.client.Status;

public class IsSandboxActivatedResult extends BaseResult {
    private boolean isSandboxApk;

    private boolean isSandboxUser;

    private String versionInApk;

    private String versionFrMarket;

    public boolean getIsSandboxApk() {
        return isSandboxApk;
    }

    public void setIsSandboxApk(boolean isSandboxApk) {
        this.isSandboxApk = isSandboxApk;
    }

    public boolean getIsSandboxUser() {
        return isSandboxUser;
    }

    public void setIsSandboxUser(boolean isSandboxUser) {
        this.isSandboxUser = isSandboxUser;
    }

    public String getVersionInApk() {
        return versionInApk;
    }

    public void setVersionInApk(String versionInApk) {
        this.versionInApk = versionInApk;
    }

    public String getVersionFrMarket() {
        return versionFrMarket;
    }

    public void setVersionFrMarket(String versionFrMarket) {
        this.versionFrMarket = versionFrMarket;
    }

}
