/*
 * Holds one entry of the kind AppInfoBean keeps in its dependentedApps_ list, and converts it into
 * an AppInfoBean or a BaseDistCardBean. Each conversion builds a fresh object from this bean's
 * fields through setters plus a direct write of detailType_. Fields come in two spellings,
 * underscore-suffixed ones and @NetworkTransmission-annotated ones without the suffix. getPackage
 * bridges the two package fields by falling back to packageName when package_ is empty.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import java.io.Serializable;

public class DependAppBean extends JsonBean implements Serializable {
    private static final long serialVersionUID = 3323800178257890527L;
    private String appId_;

    /**
     * Annotated fields such as this one have no trailing underscore, while the plain fields use
     * one; the conversions read both kinds.
     */
    @NetworkTransmission
    private int btnDisable;

    @NetworkTransmission
    private int ctype;
    private String detailId_;

    @NetworkTransmission
    private int detailType;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String downUrl_;
    private String icon_;
    /**
     * Public, with no getter or setter here, and neither conversion copies it.
     */
    public int minVersionCode_;
    private int maple_ = 0;

    @NetworkTransmission
    private String nonAdaptDesc;

    @NetworkTransmission
    private String nonAdaptIcon;

    @NetworkTransmission
    private int nonAdaptType;
    public String name_;

    @NetworkTransmission
    private String packageName;
    public String package_;
    public int packingType_;
    private String sha256_;
    /**
     * Kept as a long; toAppInfoBean turns it into text, so the default 0 becomes "0", never null.
     */
    private long size_;

    @NetworkTransmission
    private int submitType;
    public String versionCode_;

    /**
     * Ignores this instance and returns a new, empty DependAppBean every time; no field is copied.
     */
    public DependAppBean creatDependsBean() {
        return new DependAppBean();
    }

    public String getAppId() {
        return appId_;
    }

    public int getBtnDisable() {
        return btnDisable;
    }

    public int getCtype() {
        return ctype;
    }

    public int getDetailType() {
        return detailType;
    }

    public String getNonAdaptDesc() {
        return nonAdaptDesc;
    }

    public String getNonAdaptIcon() {
        return nonAdaptIcon;
    }

    public int getNonAdaptType() {
        return nonAdaptType;
    }

    /**
     * Prefers package_ and falls back to packageName when package_ is null or empty; e.g. package_
     * "" with packageName "com.x" gives "com.x", and if packageName is also unset the result is
     * null.
     */
    public String getPackage() {
        if (TextUtils.isEmpty(package_)) {
            return getPackageName();
        }
        return package_;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSha256() {
        return sha256_;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setAppId(String appId_) {
        this.appId_ = appId_;
    }

    public void setBtnDisable(int btnDisable) {
        this.btnDisable = btnDisable;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setDetailId(String detailId_) {
        this.detailId_ = detailId_;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setDownUrl(String downUrl_) {
        this.downUrl_ = downUrl_;
    }

    public void setIcon(String icon_) {
        this.icon_ = icon_;
    }

    public void setMaple(int maple_) {
        this.maple_ = maple_;
    }

    public void setName(String name_) {
        this.name_ = name_;
    }

    public void setNonAdaptDesc(String nonAdaptDesc) {
        this.nonAdaptDesc = nonAdaptDesc;
    }

    public void setNonAdaptIcon(String nonAdaptIcon) {
        this.nonAdaptIcon = nonAdaptIcon;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public void setPackage(String package_) {
        this.package_ = package_;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackingType(int packingType_) {
        this.packingType_ = packingType_;
    }

    public void setSha256(String sha256_) {
        this.sha256_ = sha256_;
    }

    public void setSize(long size_) {
        this.size_ = size_;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public void setVersionCode(String versionCode_) {
        this.versionCode_ = versionCode_;
    }

    /**
     * Always returns a new AppInfoBean. It copies package_ directly rather than through
     * getPackage, so a bean with only packageName set gives a null package in the result.
     * nonAdaptIcon, packageName and minVersionCode_ are not copied here. The result's gifIcon
     * stays null, so its getIcon_ returns the icon_ copied from here.
     */
    @NonNull
    public AppInfoBean toAppInfoBean() {
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setAppId_(appId_);
        appInfoBean.setName_(name_);
        appInfoBean.setDetailId_(detailId_);
        appInfoBean.setDownurl_(downUrl_);
        appInfoBean.setSha256_(sha256_);
        appInfoBean.setPackage_(package_);
        // Concatenation with "" turns the long into its decimal text, e.g. 512 gives "512".
        appInfoBean.setSize_(size_ + "");
        appInfoBean.setIcon_(icon_);
        appInfoBean.setDetailId_(detailId_);
        appInfoBean.setVersionCode_(versionCode_);
        appInfoBean.setMaple_(maple_);
        appInfoBean.setPackingType_(packingType_);
        appInfoBean.setBtnDisable_(btnDisable);
        appInfoBean.setNonAdaptDesc_(nonAdaptDesc);
        appInfoBean.setNonAdaptType_(nonAdaptType);
        appInfoBean.setCtype_(ctype);
        appInfoBean.setSubmitType_(submitType);
        // detailType_ is a public field on AppInfoBean, so it is assigned directly instead of
        // through setDetailType_.
        appInfoBean.detailType_ = detailType;
        return appInfoBean;
    }

    /**
     * Builds a BaseDistCardBean from the same fields as toAppInfoBean and additionally copies
     * nonAdaptIcon; like that method it reads package_ directly, without the packageName fallback.
     */
    public BaseDistCardBean toBaseCardBean() {
        BaseDistCardBean baseDistCardBean = new BaseDistCardBean();
        baseDistCardBean.setAppid_(appId_);
        baseDistCardBean.setName_(name_);
        baseDistCardBean.setDetailId_(detailId_);
        baseDistCardBean.setDownurl_(downUrl_);
        baseDistCardBean.setSha256_(sha256_);
        baseDistCardBean.setPackage_(package_);
        // Passes size_ straight through as a long, where toAppInfoBean converts it to a String
        // first.
        baseDistCardBean.setSize_(size_);
        baseDistCardBean.setIcon_(icon_);
        baseDistCardBean.setDetailId_(detailId_);
        baseDistCardBean.setVersionCode_(versionCode_);
        baseDistCardBean.setMaple_(maple_);
        baseDistCardBean.setPackingType_(packingType_);
        baseDistCardBean.setBtnDisable_(btnDisable);
        baseDistCardBean.setNonAdaptIcon_(nonAdaptIcon);
        baseDistCardBean.setNonAdaptDesc_(nonAdaptDesc);
        baseDistCardBean.setNonAdaptType_(nonAdaptType);
        baseDistCardBean.setCtype_(ctype);
        baseDistCardBean.setSubmitType_(submitType);
        baseDistCardBean.detailType_ = detailType;
        return baseDistCardBean;
    }
}
