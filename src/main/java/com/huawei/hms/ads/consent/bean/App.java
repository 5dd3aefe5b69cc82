package com.huawei.hms.ads.consent.bean;

/**
 * The app that the consent is for: its package keys every consent record (Consent.setAppInfo).
 */
public class App {
    private String pkgname;

    public String getPkgname__() {
        return pkgname;
    }

    public void setPkgname__(String pkgname) {
        this.pkgname = pkgname;
    }
}
