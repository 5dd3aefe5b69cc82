// Stand-in for the ads consent SDK's config request: the SDK version, the debug flag and the app's package.
package com.huawei.hms.ads.consent.bean.network;

public class ConsentConfigReq {
    private String consentVersion;

    private int debugFlag;

    private String pkgName;

    public void setConsentVersion(String consentVersion) {
        this.consentVersion = consentVersion;
    }

    public void setDebugFlag(int debugFlag) {
        this.debugFlag = debugFlag;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
