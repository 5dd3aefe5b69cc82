/*
 * Response bean for the user summary call, carrying auth level, coupons, balance, level info and a
 * set of integer "has new ..." flags. Most members are plain accessors. A few derive their result:
 * the auth-level checks compare authLevel_ with fixed values, getHasWishUpdate turns hasNewWish_
 * into a 0/1 flag, and isCanInterrupte ignores the response entirely and asks the restriction
 * manager. toString prints only rtnDesc and hasNewAward_.
 */
package com.huawei.appgallery.foundation.store.bean.user;

import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appmarket.service.settings.restrictions.AppRestrictionsManager;

public class GetPersonalInfoResBean extends BaseResponseBean {
    /**
     * isOfficialLevel and isPersonalLevel compare against the literals 2 and 1, not against these
     * constants, so a change here would not reach them.
     */
    private static final int AUTHLEVEL_OFFICIAL = 2;
    private static final int AUTHLEVEL_PERSONAL = 1;
    /**
     * Flag values for the integer "has ..." fields. A bean whose flags are never set keeps them at
     * 0, which is HAS_NO_RED_POINT_FLAG.
     */
    public static final int HAS_NO_RED_POINT_FLAG = 0;
    public static final int HAS_RED_POINT_FLAG = 1;
    public static final int PUSH_SWITCH_OFF = 0;
    public static final int PUSH_SWITCH_ON = 1;
    private int authLevel_;
    private String availableCoupons_;
    private CouponTip couponTip_;
    private int hasNewCoupon_;
    private String honor_;
    /**
     * The balance is a String, so any formatting or parsing is left to the caller.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String hwPayBalance_;
    private int pushSwitch_;
    /**
     * Starts as "" instead of null, so toString prints "rtnDesc=" with nothing after it when no
     * description was set.
     */
    private String rtnDesc = "";
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private UserLevelInfo userLevel_;
    /**
     * Each of these flags starts at 0, so a response that leaves one out reads as having no red
     * point for it.
     */
    private int hasNewAward_ = 0;
    private int hasNewExpirePoints_ = 0;
    private int hasNewTrade_ = 0;
    private int hasNewMoments_ = 0;
    private int hasForumRemind_ = 0;
    private int hasForumMessage_ = 0;
    private int hasPrivilege_ = 0;
    private int hasNewWish_ = 0;
    private int hasNewForumRemind_ = 0;
    private int hasFeedsRemind_ = 0;

    public int getAuthLevel_() {
        return this.authLevel_;
    }

    public String getAvailableCoupons_() {
        return this.availableCoupons_;
    }

    public CouponTip getCouponTip_() {
        return this.couponTip_;
    }

    public int getHasFeedsRemind_() {
        return this.hasFeedsRemind_;
    }

    public int getHasForumMessage_() {
        return this.hasForumMessage_;
    }

    public int getHasForumRemind_() {
        return this.hasForumRemind_;
    }

    public int getHasNewAward_() {
        return this.hasNewAward_;
    }

    public int getHasNewCoupon_() {
        return this.hasNewCoupon_;
    }

    public int getHasNewExpirePoints_() {
        return this.hasNewExpirePoints_;
    }

    public int getHasNewForumRemind_() {
        return this.hasNewForumRemind_;
    }

    public int getHasNewMoments_() {
        return this.hasNewMoments_;
    }

    public int getHasNewTrade_() {
        return this.hasNewTrade_;
    }

    public int getHasNewWish_() {
        return this.hasNewWish_;
    }

    public int getHasPrivilege_() {
        return this.hasPrivilege_;
    }

    /**
     * Turns any nonzero value into 1 and leaves 0 as 0. For example, hasNewWish_ of 5 or -1 gives
     * 1, and 0 gives 0.
     */
    public int getHasWishUpdate() {
        return this.hasNewWish_ == 0 ? 0 : 1;
    }

    public String getHonor_() {
        return this.honor_;
    }

    public String getHwPayBalance_() {
        return this.hwPayBalance_;
    }

    public int getPushSwitch_() {
        return this.pushSwitch_;
    }

    public String getRtnDesc() {
        return this.rtnDesc;
    }

    public UserLevelInfo getUserLevel_() {
        return this.userLevel_;
    }

    /**
     * Computed from the store's restriction state (parental grade) on every call, not from any response field.
     */
    public boolean isCanInterrupte() {
        AppRestrictionsManager restrictions = AppRestrictionsManager.getInstance();
        // If no manager instance is available, the user is treated as unrestricted and the result
        // is true. Otherwise the result is the opposite of isRestricted().
        return restrictions == null || !restrictions.isRestricted();
    }

    /**
     * Any authLevel_ value other than 1 or 2, including the default 0, makes both of these checks
     * return false.
     */
    public boolean isOfficialLevel() {
        return this.authLevel_ == 2;
    }

    public boolean isPersonalLevel() {
        return this.authLevel_ == 1;
    }

    public void setAuthLevel_(int authLevel) {
        this.authLevel_ = authLevel;
    }

    public void setAvailableCoupons_(String availableCoupons) {
        this.availableCoupons_ = availableCoupons;
    }

    public void setCouponTip_(CouponTip couponTip) {
        this.couponTip_ = couponTip;
    }

    public void setHasFeedsRemind_(int hasFeedsRemind) {
        this.hasFeedsRemind_ = hasFeedsRemind;
    }

    public void setHasForumMessage_(int hasForumMessage) {
        this.hasForumMessage_ = hasForumMessage;
    }

    public void setHasForumRemind_(int hasForumRemind) {
        this.hasForumRemind_ = hasForumRemind;
    }

    public void setHasNewAward_(int hasNewAward) {
        this.hasNewAward_ = hasNewAward;
    }

    public void setHasNewCoupon_(int hasNewCoupon) {
        this.hasNewCoupon_ = hasNewCoupon;
    }

    public void setHasNewExpirePoints_(int hasNewExpirePoints) {
        this.hasNewExpirePoints_ = hasNewExpirePoints;
    }

    public void setHasNewForumRemind_(int hasNewForumRemind) {
        this.hasNewForumRemind_ = hasNewForumRemind;
    }

    public void setHasNewMoments_(int hasNewMoments) {
        this.hasNewMoments_ = hasNewMoments;
    }

    public void setHasNewTrade_(int hasNewTrade) {
        this.hasNewTrade_ = hasNewTrade;
    }

    public void setHasNewWish_(int hasNewWish) {
        this.hasNewWish_ = hasNewWish;
    }

    /**
     * Sets hasNewWish_ to 0, so getHasWishUpdate and getHasNewWish_ both return 0 afterwards.
     */
    public void setHasNoWishUpdate() {
        this.hasNewWish_ = 0;
    }

    public void setHasPrivilege_(int hasPrivilege) {
        this.hasPrivilege_ = hasPrivilege;
    }

    public void setHonor_(String honor) {
        this.honor_ = honor;
    }

    public void setHwPayBalance_(String hwPayBalance) {
        this.hwPayBalance_ = hwPayBalance;
    }

    public void setPushSwitch_(int pushSwitch) {
        this.pushSwitch_ = pushSwitch;
    }

    public void setRtnDesc(String rtnDesc) {
        this.rtnDesc = rtnDesc;
    }

    public void setUserLevel_(UserLevelInfo userLevelInfo) {
        this.userLevel_ = userLevelInfo;
    }

    /**
     * Starts with a builder capacity of 64 characters and grows it if needed. The label printed is
     * "GetUserSummaryInfoRes", not the class name. No field marked PRIVACY is included in the
     * output.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("GetUserSummaryInfoRes");
        sb.append(" [rtnDesc=");
        sb.append(getRtnDesc());
        sb.append(", hasNewAward_=");
        sb.append(getHasNewAward_());
        sb.append("]");
        return sb.toString();
    }
}
