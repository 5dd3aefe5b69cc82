// Stand-in for the ads kit's description of the app that asks for ads (name, package, version).
package com.huawei.hms.ads;

public class App {
    private String name;

    private String pkgname;

    private String version;

    public App() {
    }

    public App(String pkgname, String name, String version) {
        this.pkgname = pkgname;
        this.name = name;
        this.version = version;
    }

    public void setName__(String name) {
        this.name = name;
    }

    public void setPkgname__(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setVersion__(String version) {
        this.version = version;
    }
}
