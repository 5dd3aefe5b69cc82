/*
 * Plain mutable holder for one package's referrer data: package name, two attribution strings, an
 * install flag kept as an int, and a media package name. Strings start as null and the flag as 0
 * until set, and IReferrer.insert(ReferrerBean) accepts it.
 */
package com.huawei.appgallery.channelmanager.api;

public class ReferrerBean {

    private String pkgName;
    private String attribution;
    private String adsAttribution;
    /**
     * An int rather than a boolean; nothing here gives meaning to its values.
     */
    private int isAddInstall;
    private String mediaPkg;

    public String getAdsAttribution() {
        return adsAttribution;
    }

    public String getAttribution() {
        return attribution;
    }

    public int getIsAddInstall() {
        return isAddInstall;
    }

    public String getMediaPkg() {
        return mediaPkg;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAdsAttribution(String adsAttribution) {
        this.adsAttribution = adsAttribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setIsAddInstall(int isAddInstall) {
        this.isAddInstall = isAddInstall;
    }

    public void setMediaPkg(String mediaPkg) {
        this.mediaPkg = mediaPkg;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
