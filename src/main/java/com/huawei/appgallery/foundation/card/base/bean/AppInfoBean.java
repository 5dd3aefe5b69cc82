/*
 * Carries one application's listing data as a flat bean: many fields filled through setters or
 * public fields and read back through getters, with two derived reads. getIcon_ prefers a
 * non-empty gifIcon over icon_, and isPayApp tests productId_. Several fields start with non-zero
 * or non-null defaults, so an untouched instance does not read as all zeros.
 * DependAppBean.toAppInfoBean builds instances of this class by calling its setters and writing
 * detailType_ directly, and the SelectRule constants give the string values used for selectRule_.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import java.io.Serializable;
import java.util.List;

public class AppInfoBean extends JsonBean implements Serializable {
    /**
     * Fixes the serialized form's version; changing it makes Java serialization reject instances
     * written under the previous value.
     */
    private static final long serialVersionUID = 6353690054821706004L;
    private String adTagInfo_;

    @NetworkTransmission
    private long fullSize;
    private String appId_;
    private String backgroundImg_;
    private String comment_;
    private String detailId_;
    private String downCountDesc_;
    /**
     * Read and written through getDownUrlType and setDownUrlType, whose names drop the trailing
     * underscore unlike most accessors here.
     */
    private int downUrlType_;

    /**
     * Tagged with the PRIVACY security level like the matching fields in Apk and DependAppBean;
     * toAppInfoBean copies DependAppBean's value into this one.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String downurl_;
    private String fUrl_;
    private int familyShare;
    private String hignlight_;
    private String icon_;
    private String id_;
    private String intro_;
    /**
     * Public with no accessor, so it is read and assigned directly; it starts null.
     */
    public List<String> labelUrl_;
    private String name_;
    private String openurl_;
    private int orderVersionCode_;
    private String package_;
    private int packingType_;
    private String price_;
    private int state_;
    private List<String> tagImgUrls_;
    private int targetSDK_;
    private String title_;
    private String url_;
    /**
     * Held as a String although orderVersionCode_ and targetSDK_ are ints;
     * DependAppBean.toAppInfoBean passes its own String value through unchanged.
     */
    private String versionCode_;
    private int gmsSupportFlag_;
    @NetworkTransmission
    private HmsSdkVersion hmsSdkVersion;
    /**
     * A String here; DependAppBean.toAppInfoBean fills it by turning its long size into text, e.g.
     * 2048 becomes "2048".
     */
    private String size_;
    private String sizeDesc_;
    private String tagName_;
    private String versionName_;
    private String productId_;
    /**
     * Kept by reference: setsSha2 stores the caller's list and getsSha2 hands back the same
     * object, so changes on either side are shared.
     */
    @NetworkTransmission
    private List<String> sSha2;
    private int submitType_;
    private String sha256_;
    private int minAge_;
    /**
     * Stays null until setDependentedApps_ is called, and holds the caller's list as is rather
     * than a copy.
     */
    private List<DependAppBean> dependentedApps_;
    /**
     * Starts at 1 rather than 0, so a bean never passed to setInstalledFlag reports 1.
     */
    private int installedFlag = 1;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked = false;
    private int ctype_ = 0;
    /**
     * Public so DependAppBean.toAppInfoBean can assign it directly; it also has getDetailType_ and
     * setDetailType_.
     */
    public int detailType_ = 0;
    /**
     * Several string fields below start as empty strings instead of null, so their getters return
     * "" on a fresh bean.
     */
    private String openCountDesc_ = "";
    /**
     * Starts at 1 and has a getter but no setter in this class, so within this class the value is
     * only ever 1.
     */
    private int isGradeAdapt_ = 1;
    /**
     * Kept as the string "0", not a boolean or int, so getIsOrderApp_ returns "0" by default.
     */
    private String isOrderApp_ = "0";
    private String description_ = "";
    private String nonAdaptDesc_ = "";
    /**
     * Defaults to SelectRule.NO, which is the string "1".
     */
    private String selectRule_ = SelectRule.NO;
    private int nonAdaptType_ = 0;
    private int btnDisable_ = 0;
    private int maple_ = 0;
    @NetworkTransmission
    private String gifIcon;
    @NetworkTransmission
    private int profileOptions;
    private WatchVRInfoBean exIcons_;
    @NetworkTransmission
    private RelatedFAInfo relatedFAInfo;

    @NetworkTransmission
    private int showDisclaimer;

    @NetworkTransmission
    private long obbSize;

    /**
     * Defaults to -1, so an unset value differs from an explicit 0.
     */
    @NetworkTransmission
    private int jointOperation = -1;

    public String getAdTagInfo_() {
        return adTagInfo_;
    }

    public String getAppId_() {
        return appId_;
    }

    public String getBackgroundImg_() {
        return backgroundImg_;
    }

    public int getBtnDisable_() {
        return btnDisable_;
    }

    public String getComment_() {
        return comment_;
    }

    public int getCtype_() {
        return ctype_;
    }

    public List<DependAppBean> getDependentedApps_() {
        return dependentedApps_;
    }

    public String getDescription_() {
        return description_;
    }

    public String getDetailId_() {
        return detailId_;
    }

    public int getDetailType_() {
        return detailType_;
    }

    public String getDownCountDesc_() {
        return downCountDesc_;
    }

    public int getDownUrlType() {
        return downUrlType_;
    }

    public String getDownurl_() {
        return downurl_;
    }

    public WatchVRInfoBean getExIcons_() {
        return exIcons_;
    }

    public int getFamilyShare() {
        return familyShare;
    }

    public long getFullSize() {
        return fullSize;
    }

    public String getGifIcon() {
        return gifIcon;
    }

    public int getGmsSupportFlag_() {
        return gmsSupportFlag_;
    }

    public String getHignlight_() {
        return hignlight_;
    }

    public HmsSdkVersion getHmsSdkVersion() {
        return hmsSdkVersion;
    }

    /**
     * Returns gifIcon when it is non-null and non-empty, and icon_ otherwise; e.g. gifIcon "" with
     * icon_ "a.png" gives "a.png", while gifIcon "b.gif" gives "b.gif" whatever icon_ holds.
     */
    public String getIcon_() {
        return TextUtils.isEmpty(getGifIcon()) ? icon_ : getGifIcon();
    }

    public String getId_() {
        return id_;
    }

    public int getInstalledFlag() {
        return installedFlag;
    }

    public String getIntro_() {
        return intro_;
    }

    public int getIsGradeAdapt_() {
        return isGradeAdapt_;
    }

    public String getIsOrderApp_() {
        return isOrderApp_;
    }

    public int getJointOperation() {
        return jointOperation;
    }

    public int getMaple_() {
        return maple_;
    }

    public int getMinAge_() {
        return minAge_;
    }

    public String getName_() {
        return name_;
    }

    public String getNonAdaptDesc_() {
        return nonAdaptDesc_;
    }

    public int getNonAdaptType_() {
        return nonAdaptType_;
    }

    public long getObbSize() {
        return obbSize;
    }

    public String getOpenCountDesc_() {
        return openCountDesc_;
    }

    public String getOpenurl_() {
        return openurl_;
    }

    public int getOrderVersionCode_() {
        return orderVersionCode_;
    }

    public String getPackage_() {
        return package_;
    }

    public int getPackingType_() {
        return packingType_;
    }

    public String getPrice_() {
        return price_;
    }

    public String getProductId_() {
        return productId_;
    }

    public int getProfileOptions() {
        return profileOptions;
    }

    public RelatedFAInfo getRelatedFAInfo() {
        return relatedFAInfo;
    }

    public String getSelectRule_() {
        return selectRule_;
    }

    public String getSha256_() {
        return sha256_;
    }

    public int getShowDisclaimer() {
        return showDisclaimer;
    }

    public String getSizeDesc_() {
        return sizeDesc_;
    }

    public String getSize_() {
        return size_;
    }

    public int getState_() {
        return state_;
    }

    public int getSubmitType_() {
        return submitType_;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this bean.
     */
    public List<String> getTagImgUrls_() {
        return tagImgUrls_;
    }

    public String getTagName_() {
        return tagName_;
    }

    public int getTargetSDK_() {
        return targetSDK_;
    }

    public String getTitle_() {
        return title_;
    }

    public String getUrl_() {
        return url_;
    }

    public String getVersionCode_() {
        return versionCode_;
    }

    public String getVersionName_() {
        return versionName_;
    }

    public String getfUrl_() {
        return fUrl_;
    }

    public List<String> getsSha2() {
        return sSha2;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * True only when productId_ is non-null with at least one character; both null and "" give
     * false, and no other field such as price_ is consulted.
     */
    public boolean isPayApp() {
        return getProductId_() != null && getProductId_().length() > 0;
    }

    public void setAdTagInfo_(String adTagInfo_) {
        this.adTagInfo_ = adTagInfo_;
    }

    public void setAppId_(String appId_) {
        this.appId_ = appId_;
    }

    public void setBackgroundImg_(String backgroundImg_) {
        this.backgroundImg_ = backgroundImg_;
    }

    public void setBtnDisable_(int btnDisable_) {
        this.btnDisable_ = btnDisable_;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setComment_(String comment_) {
        this.comment_ = comment_;
    }

    public void setCtype_(int ctype_) {
        this.ctype_ = ctype_;
    }

    /**
     * Keeps the given list by reference; later edits to that list show through
     * getDependentedApps_.
     */
    public void setDependentedApps_(List<DependAppBean> dependentedApps_) {
        this.dependentedApps_ = dependentedApps_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    public void setDetailId_(String detailId_) {
        this.detailId_ = detailId_;
    }

    public void setDetailType_(int detailType_) {
        this.detailType_ = detailType_;
    }

    public void setDownCountDesc_(String downCountDesc_) {
        this.downCountDesc_ = downCountDesc_;
    }

    public void setDownUrlType(int downUrlType_) {
        this.downUrlType_ = downUrlType_;
    }

    public void setDownurl_(String downurl_) {
        this.downurl_ = downurl_;
    }

    public void setExIcons_(WatchVRInfoBean exIcons_) {
        this.exIcons_ = exIcons_;
    }

    public void setFamilyShare(int familyShare) {
        this.familyShare = familyShare;
    }

    public void setFullSize(long fullSize) {
        this.fullSize = fullSize;
    }

    /**
     * A non-empty value here takes over getIcon_ from icon_; setting it back to null or ""
     * restores icon_.
     */
    public void setGifIcon(String gifIcon) {
        this.gifIcon = gifIcon;
    }

    public void setGmsSupportFlag_(int gmsSupportFlag_) {
        this.gmsSupportFlag_ = gmsSupportFlag_;
    }

    public void setHignlight_(String hignlight_) {
        this.hignlight_ = hignlight_;
    }

    public void setHmsSdkVersion(HmsSdkVersion hmsSdkVersion) {
        this.hmsSdkVersion = hmsSdkVersion;
    }

    /**
     * Sets only the fallback value: while gifIcon is non-empty, getIcon_ keeps returning gifIcon.
     */
    public void setIcon_(String icon_) {
        this.icon_ = icon_;
    }

    public void setId_(String id_) {
        this.id_ = id_;
    }

    public void setInstalledFlag(int installedFlag) {
        this.installedFlag = installedFlag;
    }

    public void setIntro_(String intro_) {
        this.intro_ = intro_;
    }

    public void setIsOrderApp_(String isOrderApp_) {
        this.isOrderApp_ = isOrderApp_;
    }

    public void setJointOperation(int jointOperation) {
        this.jointOperation = jointOperation;
    }

    public void setMaple_(int maple_) {
        this.maple_ = maple_;
    }

    public void setMinAge_(int minAge_) {
        this.minAge_ = minAge_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public void setNonAdaptDesc_(String nonAdaptDesc_) {
        this.nonAdaptDesc_ = nonAdaptDesc_;
    }

    public void setNonAdaptType_(int nonAdaptType_) {
        this.nonAdaptType_ = nonAdaptType_;
    }

    public void setObbSize(long obbSize) {
        this.obbSize = obbSize;
    }

    public void setOpenCountDesc_(String openCountDesc_) {
        this.openCountDesc_ = openCountDesc_;
    }

    public void setOpenurl_(String openurl_) {
        this.openurl_ = openurl_;
    }

    public void setOrderVersionCode_(int orderVersionCode_) {
        this.orderVersionCode_ = orderVersionCode_;
    }

    public void setPackage_(String package_) {
        this.package_ = package_;
    }

    public void setPackingType_(int packingType_) {
        this.packingType_ = packingType_;
    }

    public void setPrice_(String price_) {
        this.price_ = price_;
    }

    /**
     * Also decides isPayApp: any non-empty value makes it return true.
     */
    public void setProductId_(String productId_) {
        this.productId_ = productId_;
    }

    public void setProfileOptions(int profileOptions) {
        this.profileOptions = profileOptions;
    }

    public void setRelatedFAInfo(RelatedFAInfo relatedFAInfo) {
        this.relatedFAInfo = relatedFAInfo;
    }

    /**
     * Stores any string; nothing limits it to the two SelectRule values.
     */
    public void setSelectRule_(String selectRule_) {
        this.selectRule_ = selectRule_;
    }

    public void setSha256_(String sha256_) {
        this.sha256_ = sha256_;
    }

    public void setShowDisclaimer(int showDisclaimer) {
        this.showDisclaimer = showDisclaimer;
    }

    public void setSizeDesc_(String sizeDesc_) {
        this.sizeDesc_ = sizeDesc_;
    }

    public void setSize_(String size_) {
        this.size_ = size_;
    }

    public void setState_(int state_) {
        this.state_ = state_;
    }

    public void setSubmitType_(int submitType_) {
        this.submitType_ = submitType_;
    }

    public void setTagImgUrls_(List<String> tagImgUrls_) {
        this.tagImgUrls_ = tagImgUrls_;
    }

    public void setTagName_(String tagName_) {
        this.tagName_ = tagName_;
    }

    public void setTargetSDK_(int targetSDK_) {
        this.targetSDK_ = targetSDK_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public void setUrl_(String url_) {
        this.url_ = url_;
    }

    public void setVersionCode_(String versionCode_) {
        this.versionCode_ = versionCode_;
    }

    public void setVersionName_(String versionName_) {
        this.versionName_ = versionName_;
    }

    public void setfUrl_(String fUrl_) {
        this.fUrl_ = fUrl_;
    }

    public void setsSha2(List<String> sSha2) {
        this.sSha2 = sSha2;
    }

    /**
     * String constants for selectRule_: NO is "1" and YES is "2". Being strings, a value such as
     * "01" would not equal either under equals.
     */
    public interface SelectRule {
        public static final String NO = "1";
        public static final String YES = "2";
    }
}
