/*
 * Plain data holder pairing a package name with the time it was used; ReportAppInfoToAgRequest
 * turns lists of these into the JSON it reports.
 */
package com.huawei.fastapp.app.ag.bean;

/**
 * 服务使用信息
 *
 */
public class UseServiceInfo {
    // 包名
    private String pkg;
    // 使用时间
    private long useTs;

    public UseServiceInfo() {
    }

    public String getPkg() {
        return this.pkg;
    }

    public long getUseTs() {
        return this.useTs;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setUseTs(long useTs) {
        this.useTs = useTs;
    }

    public UseServiceInfo(String pkg, long useTs) {
        this.pkg = pkg;
        this.useTs = useTs;
    }
}
