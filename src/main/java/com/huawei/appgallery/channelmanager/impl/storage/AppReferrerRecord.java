/*
 * Row bean for the AppReferrerRecord table: a package name, the media package, referrer strings, a
 * track id, and click, download-click and install timestamps. AppReferrerDAO filters on pkgName_,
 * mediaPkg_ and installTime_ by these field names. getDefaultTableName names the same table the
 * DAO opens.
 */
package com.huawei.appgallery.channelmanager.impl.storage;

import com.huawei.appgallery.foundation.storage.db.RecordBean;

public class AppReferrerRecord extends RecordBean {
    public static final String TABLE_NAME = "AppReferrerRecord";
    /**
     * The timestamps default to 0; AppReferrerDAO's 90-day purge compares installTime_ with
     * seconds.
     */
    private long clickTime_;
    private long downloadClickTime_;
    private long installTime_;
    private String mediaPkg_;
    private String pkgName_;
    private String referrerEx_;
    private String referrer_;
    private String trackId_;

    /**
     * mediaPkg_ defaults to the string "null", not a null reference; referrerEx_ and trackId_ stay
     * null.
     */
    public AppReferrerRecord() {
        this.pkgName_ = "";
        this.mediaPkg_ = "null";
        this.referrer_ = "";
        this.clickTime_ = 0;
        this.installTime_ = 0;
        this.downloadClickTime_ = 0;
    }

    /**
     * A null mediaPkg leaves the "null" string in place, so this constructor never stores a null
     * media value; downloadClickTime_ stays 0 until setDownloadClickTime is called.
     */
    public AppReferrerRecord(String pkgName, String mediaPkg, String referrer, long clickTime, long installTime) {
        this.mediaPkg_ = "null";
        this.referrer_ = "";
        this.clickTime_ = 0;
        this.installTime_ = 0;
        this.downloadClickTime_ = 0;
        this.pkgName_ = pkgName;
        if (mediaPkg != null) {
            this.mediaPkg_ = mediaPkg;
        }
        this.referrer_ = referrer;
        this.clickTime_ = clickTime;
        this.installTime_ = installTime;
    }

    public long getClickTime() {
        return this.clickTime_;
    }

    @Override
    public String getDefaultTableName() {
        return TABLE_NAME;
    }

    public long getDownloadClickTime() {
        return this.downloadClickTime_;
    }

    public long getInstallTime() {
        return this.installTime_;
    }

    public String getMediaPkg() {
        return this.mediaPkg_;
    }

    public String getPkgName() {
        return this.pkgName_;
    }

    public String getReferrer() {
        return this.referrer_;
    }

    public String getReferrerEx() {
        return this.referrerEx_;
    }

    public String getTrackId() {
        return this.trackId_;
    }

    public void setClickTime(long clickTime) {
        this.clickTime_ = clickTime;
    }

    public void setDownloadClickTime(long downloadClickTime) {
        this.downloadClickTime_ = downloadClickTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime_ = installTime;
    }

    /**
     * Unlike the constructor, this stores null as given.
     */
    public void setMediaPkg(String mediaPkg) {
        this.mediaPkg_ = mediaPkg;
    }

    public void setPkgName(String pkgName) {
        this.pkgName_ = pkgName;
    }

    public void setReferrer(String referrer) {
        this.referrer_ = referrer;
    }

    public void setReferrerEx(String referrerEx) {
        this.referrerEx_ = referrerEx;
    }

    public void setTrackId(String trackId) {
        this.trackId_ = trackId;
    }
}
