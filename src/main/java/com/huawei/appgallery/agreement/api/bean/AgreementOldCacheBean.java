/*
 * Mutable cache record of agreement state kept by older client versions. It holds the local and
 * overseas agreement flags, the online agreement status, the report and sign flags, and the
 * country, language and time of the last query or signing. Every field starts at Java's default,
 * false or null, until its setter runs.
 */
package com.huawei.appgallery.agreement.api.bean;

/**
 * 旧版本客户端缓存数据对象
 *
 */
public class AgreementOldCacheBean {
    // 本地同意并解锁状态
    private boolean isLocalTermAgreed;
    // 在线签署协议状态
    private String isOnlineTermAgreed;
    // 签署结果是否已上报，默认未上报
    private boolean isReported;
    // 最后一次执行查询所在的国家
    private String accountServiceZone;
    // 最后一次执行查询所在的语言
    private String languageServiceZone;

    // 客户端版本是否已签署
    private boolean isSigned;

    // 签署时间
    private String signTime;

    //海外本地协议
    private boolean isLocalOverseaTermAgreed;

    public boolean isLocalTermAgreed() {
        return isLocalTermAgreed;
    }

    public void setLocalTermAgreed(boolean isLocalTermAgreed) {
        this.isLocalTermAgreed = isLocalTermAgreed;
    }

    /**
     * Despite the is- prefix, this returns the online agreement status as a String, which is null
     * until set.
     */
    public String isOnlineTermAgreed() {
        return isOnlineTermAgreed;
    }

    public void setOnlineTermAgreed(String isOnlineTermAgreed) {
        this.isOnlineTermAgreed = isOnlineTermAgreed;
    }

    /**
     * False by default, so a fresh record counts as not yet reported.
     */
    public boolean isReported() {
        return isReported;
    }

    public void setReported(boolean isReported) {
        this.isReported = isReported;
    }

    public String getAccountServiceZone() {
        return accountServiceZone;
    }

    public void setAccountServiceZone(String accountServiceZone) {
        this.accountServiceZone = accountServiceZone;
    }

    public String getLanguageServiceZone() {
        return languageServiceZone;
    }

    public void setLanguageServiceZone(String languageServiceZone) {
        this.languageServiceZone = languageServiceZone;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    /**
     * The sign time is kept as a plain String, and no format is enforced here.
     */
    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public boolean isLocalOverseaTermAgreed() {
        return isLocalOverseaTermAgreed;
    }

    public void setLocalOverseaTermAgreed(boolean localOverseaTermAgreed) {
        isLocalOverseaTermAgreed = localOverseaTermAgreed;
    }
}
