package com.huawei.hms.ads.consent.bean;

/**
 * The app that the consent is for: its package keys every consent record (Consent.setAppInfo).
 */
public class App {
    private String pkgname;

    private String name;

    private String version;

    public App() {
    }

    public App(String pkgname, String name, String version) {
        this.pkgname = pkgname;
        this.name = name;
        this.version = version;
    }

    public String getPkgname__() {
        return pkgname;
    }

    public void setPkgname__(String pkgname) {
        this.pkgname = pkgname;
    }
}
