/*
 * JSON bean for a user's level details: level number, title, privilege text, related app id, user
 * id and type, and integer amounts. Every member apart from the fields is a plain getter or setter
 * with no checks. Four fields are marked SecurityLevel.PRIVACY: levelUrl_, monthMoney_, needMoney_
 * and userId_.
 */
package com.huawei.appgallery.foundation.store.bean.user;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

public class UserLevelInfo extends JsonBean {
    /**
     * Kept as an int, not a boolean. The class adds no validation, so any integer received is
     * stored as is.
     */
    private int isPay_;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String levelUrl_;
    private int level_;
    private int limitGiftNum_;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private int monthMoney_;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private int needMoney_;
    /**
     * The privilege text and the related app id are free-form strings; nothing here checks their
     * format or whether they are present.
     */
    private String privilege_;
    private String relatedAppId_;
    private String title_;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String userId_;
    /**
     * The user type is a String, not a numeric code like level_, so comparisons against it must be
     * string comparisons.
     */
    private String userType_;

    public int getIsPay_() {
        return this.isPay_;
    }

    public String getLevelUrl_() {
        return this.levelUrl_;
    }

    public int getLevel_() {
        return this.level_;
    }

    public int getLimitGiftNum_() {
        return this.limitGiftNum_;
    }

    public int getMonthMoney_() {
        return this.monthMoney_;
    }

    public int getNeedMoney_() {
        return this.needMoney_;
    }

    public String getPrivilege_() {
        return this.privilege_;
    }

    public String getRelatedAppId_() {
        return this.relatedAppId_;
    }

    public String getTitle_() {
        return this.title_;
    }

    public String getUserId_() {
        return this.userId_;
    }

    public String getUserType_() {
        return this.userType_;
    }

    public void setIsPay_(int isPay) {
        this.isPay_ = isPay;
    }

    public void setLevelUrl_(String levelUrl) {
        this.levelUrl_ = levelUrl;
    }

    public void setLevel_(int level) {
        this.level_ = level;
    }

    public void setLimitGiftNum_(int limitGiftNum) {
        this.limitGiftNum_ = limitGiftNum;
    }

    public void setMonthMoney_(int monthMoney) {
        this.monthMoney_ = monthMoney;
    }

    public void setNeedMoney_(int needMoney) {
        this.needMoney_ = needMoney;
    }

    public void setPrivilege_(String privilege) {
        this.privilege_ = privilege;
    }

    public void setRelatedAppId_(String relatedAppId) {
        this.relatedAppId_ = relatedAppId;
    }

    public void setTitle_(String title) {
        this.title_ = title;
    }

    public void setUserId_(String userId) {
        this.userId_ = userId;
    }

    public void setUserType_(String userType) {
        this.userType_ = userType;
    }
}
