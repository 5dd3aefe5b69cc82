/*
 * Holds one reserved game as a flat record. It covers identity (app id, package, two detail ids),
 * display text and image addresses, download data (address, SHA-256, version code, size), call and
 * tracking values, pinning and notice info, and price data. It extends RecordBean and reports
 * TABLE_NAME through getDefaultTableName. Every field has a plain getter and setter with no checks
 * or conversion, so values are only stored and returned as given.
 */
package com.huawei.appgallery.foundation.application.pkgmanage.model.reserve;

import com.huawei.appgallery.foundation.card.base.bean.PinnedInfo;
import com.huawei.appgallery.foundation.storage.db.RecordBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

public class ReserveDbInfo extends RecordBean {
    /**
     * Reservation source values 0 and 1. Nothing in this class reads them or limits any field to
     * them, so callers decide which field holds them.
     */
    public static final int RESERVE_FROM_GAMEBOX = 0;
    public static final int RESERVE_FROM_APPMARKET = 1;
    /**
     * Returned by getDefaultTableName, so renaming it changes the table name this record reports
     * to RecordBean.
     */
    public static final String TABLE_NAME = "ReserveDbInfo";
    /**
     * An int that starts at 0. Its accessors are getRealCtype and setRealCtype, without the
     * trailing underscore.
     */
    private int realCtype_;

    private String detailId_;
    /**
     * The only field marked with the jsonkit PRIVACY security level; sha256_, callParam_ and the
     * rest carry no such mark.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String downurl_;
    /**
     * These string fields start as empty strings, not null, so their getters return non-null until
     * a setter is handed null, which the setters store unchanged.
     */
    private String appId_ = "";
    private String packageName_ = "";
    private String appName_ = "";
    private String appImgUrl_ = "";
    private String bkgImgUrl_ = "";
    private String landBkgImgUrl_ = "";
    private String description_ = "";
    /**
     * thirdPartyPkg_ through globalTrace_ have no initializer, so they read as null until set.
     */
    private String thirdPartyPkg_;
    private long reserveTime_;
    private String callType_;
    private String callParam_;
    private String referrer_;
    private String globalTrace_;
    /**
     * The version code is a String starting at "0", while orderVersionCode_ below is an int
     * starting at 0. Comparing the two needs a conversion on one side.
     */
    private String versionCode_ = "0";
    private String sha256_;

    /**
     * pinned_ and pinnedInfo_ are set separately, and nothing here keeps a nonzero pinned_ paired
     * with a non-null pinnedInfo_.
     */
    private int pinned_;
    private PinnedInfo pinnedInfo_;
    private int downFlag_;
    private String channelId_;
    /**
     * Unlike most fields, this one has no trailing underscore, and neither do localPrice and
     * productId below. Its accessors are getActionType and setActionType.
     */
    private int actionType;
    private String reserveDetailId_;
    /**
     * Starts at 1 while maple_ starts at 0, so a record built with no setter calls reports
     * original 1 and maple 0.
     */
    private int original_ = 1;
    private int maple_ = 0;
    private int profileOptions_;
    private int packingType_;
    private String fastAppIcon_;
    private String developer_;

    private String localPrice;
    private String productId;
    private String timeDesc_;
    private String noticeTitle_ = "";
    private String noticeContent_ = "";
    private int orderVersionCode_;
    private int displayType_;
    /**
     * A long starting at 0, so an unset size reads as 0 and cannot be told apart from a real zero.
     */
    private long fileSize_ = 0;
    private String orderName_ = "";


    public String getTimeDesc() {
        return timeDesc_;
    }
    public void setTimeDesc(String timeDesc) {
        this.timeDesc_ = timeDesc;
    }
    public String getLocalPrice() {
        return localPrice;
    }
    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }
    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setFastAppIcon(String fastAppIcon) {
        this.fastAppIcon_ = fastAppIcon;
    }

    public void setProfileOptions(int profileOptions) {
        this.profileOptions_ = profileOptions;
    }

    public int getDownFlag() {
        return this.downFlag_;
    }

    public void setDownFlag(int downFlag) {
        this.downFlag_ = downFlag;
    }

    public int getPinned() {
        return this.pinned_;
    }

    public void setPinned(int pinned) {
        this.pinned_ = pinned;
    }

    public PinnedInfo getPinnedInfo() {
        return this.pinnedInfo_;
    }

    public void setPinnedInfo(PinnedInfo pinnedInfo) {
        this.pinnedInfo_ = pinnedInfo;
    }

    /**
     * These setters keep the field's trailing underscore in their names, unlike setTimeDesc or
     * setPinned above. Accessor names cannot be derived from field names by one rule, so check
     * each one when adding or renaming a field.
     */
    public void setVersionCode_(String versionCode) {
        this.versionCode_ = versionCode;
    }

    public void setDetailId_(String detailId) {
        this.detailId_ = detailId;
    }

    public void setDownurl_(String downurl) {
        this.downurl_ = downurl;
    }

    public void setReserveTime_(long reserveTime) {
        this.reserveTime_ = reserveTime;
    }

    public void setThirdPartyPkg_(String thirdPartyPkg) {
        this.thirdPartyPkg_ = thirdPartyPkg;
    }

    public void setBkgImgUrl_(String bkgImgUrl) {
        this.bkgImgUrl_ = bkgImgUrl;
    }

    public void setPackageName_(String packageName) {
        this.packageName_ = packageName;
    }

    public void setDescription_(String description) {
        this.description_ = description;
    }

    public void setAppId_(String appId) {
        this.appId_ = appId;
    }

    public void setAppName_(String appName) {
        this.appName_ = appName;
    }

    public void setAppImgUrl_(String appImgUrl) {
        this.appImgUrl_ = appImgUrl;
    }

    public void setLandBkgImgUrl_(String landBkgImgUrl) {
        this.landBkgImgUrl_ = landBkgImgUrl;
    }

    public void setRealCtype(int realCtype) {
        this.realCtype_ = realCtype;
    }

    public void setSha256_(String sha256) {
        this.sha256_ = sha256;
    }

    public void setCallParam_(String callParam) {
        this.callParam_ = callParam;
    }

    public void setCallType_(String callType) {
        this.callType_ = callType;
    }

    public void setOriginal_(int original) {
        this.original_ = original;
    }

    public void setMaple_(int maple) {
        this.maple_ = maple;
    }

    public String getLandBkgImgUrl_() {
        return this.landBkgImgUrl_;
    }

    public int getProfileOptions() {
        return this.profileOptions_;
    }

    public String getFastAppIcon() {
        return this.fastAppIcon_;
    }

    public String getVersionCode_() {
        return this.versionCode_;
    }

    public String getDetailId_() {
        return this.detailId_;
    }

    public String getDownurl_() {
        return this.downurl_;
    }

    public long getReserveTime_() {
        return this.reserveTime_;
    }

    public String getThirdPartyPkg_() {
        return this.thirdPartyPkg_;
    }

    public String getBkgImgUrl_() {
        return this.bkgImgUrl_;
    }

    public String getPackageName_() {
        return this.packageName_;
    }

    /**
     * The field is developer_, but getDeveloper and setDeveloper drop the underscore.
     */
    public String getDeveloper() {
        return this.developer_;
    }

    public String getDescription_() {
        return this.description_;
    }

    public String getAppId_() {
        return this.appId_;
    }

    public String getAppName_() {
        return this.appName_;
    }

    public String getAppImgUrl_() {
        return this.appImgUrl_;
    }

    public int getRealCtype() {
        return this.realCtype_;
    }

    public String getSha256_() {
        return this.sha256_;
    }
    public String getCallParam_() { return this.callParam_; }
    public String getCallType_() { return this.callType_; }
    public int getOriginal_() { return this.original_; }
    public int getMaple_() {
        return this.maple_;
    }
    
    public String getGlobalTrace_() {
        return this.globalTrace_;
    }

    public void setGlobalTrace_(String globalTrace_) {
        this.globalTrace_ = globalTrace_;
    }

    public void setDeveloper(String developer) {
        this.developer_ = developer;
    }

    /**
     * Overrides RecordBean so the record always names TABLE_NAME, whatever its field values.
     */
    @Override
    public String getDefaultTableName() {
        return TABLE_NAME;
    }
    
    public String getChannelId_() {
        return channelId_;
    }

    public void setChannelId_(String channelId_) {
        this.channelId_ = channelId_;
    }

    public String getReferrer_() {
        return referrer_;
    }

    public void setReferrer_(String referrer_) {
        this.referrer_ = referrer_;
    }

    /**
     * Held apart from detailId_, so setting one never changes the other.
     */
    public String getReserveDetailId() {
        return reserveDetailId_;
    }
    public void setReserveDetailId(String reserveDetailId) {
        this.reserveDetailId_ = reserveDetailId;
    }

    public int getPackingType() {
        return this.packingType_;
    }

    public void setPackingType(int packingType) {
        this.packingType_ = packingType;
    }

    public int getOrderVersionCode_() {
        return orderVersionCode_;
    }

    public void setOrderVersionCode_(int orderVersionCode_) {
        this.orderVersionCode_ = orderVersionCode_;
    }

    public int getDisplayType_() {
        return displayType_;
    }

    public void setDisplayType_(int displayType_) {
        this.displayType_ = displayType_;
    }

    public String getNoticeTitle_() {
        return noticeTitle_;
    }

    public void setNoticeTitle_(String noticeTitle_) {
        this.noticeTitle_ = noticeTitle_;
    }

    public String getNoticeContent_() {
        return noticeContent_;
    }

    public void setNoticeContent_(String noticeContent_) {
        this.noticeContent_ = noticeContent_;
    }

    public long getFileSize_() { return fileSize_; }

    public void setFileSize_(long fileSize_) { this.fileSize_ = fileSize_; }

    public String getOrderName_() {
        return orderName_;
    }

    public void setOrderName_(String orderName_) {
        this.orderName_ = orderName_;
    }
}
