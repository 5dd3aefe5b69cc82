// Stand-in for the HMS network kit's DNKeeper query: the host to resolve and the caller's details.
package com.huawei.hms.framework.network.restclient.dnkeeper;

public class RequestHost {
    private final String domainName;

    private String apkName;

    private long time;

    private String dnsFailType;

    public RequestHost(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDnsFailType(String dnsFailType) {
        this.dnsFailType = dnsFailType;
    }
}
