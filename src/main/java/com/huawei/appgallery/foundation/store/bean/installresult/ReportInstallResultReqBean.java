/*
 * Builds the request for the client.installResultRep call, which reports an install outcome to the
 * clientApi store API. The constructor fixes the method name and store API and reads the device
 * OAID once. Callers then fill package, hash, size, result, channel and entry fields through the
 * setters. When the base class invokes onSetValue, certs4SignVerify_ is replaced by the value of
 * dt.f(), so any earlier setCerts4SignVerify_ call does not survive that step. toString prints
 * only a subset of the fields.
 */
package com.huawei.appgallery.foundation.store.bean.installresult;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.dt;
import com.huawei.fastapp.wn;

public class ReportInstallResultReqBean extends BaseRequestBean {
    /**
     * Server method name, passed to setMethod_ in every constructor call; public and static so it
     * can be read without building a bean.
     */
    public static final String API_METHOD = "client.installResultRep";

    /**
     * Every instance is bound to this method and the clientApi store API before any setter runs,
     * so callers never set either themselves.
     */
    public ReportInstallResultReqBean() {
        super.setMethod_(API_METHOD);
        setStoreApi("clientApi");
        // The OAID is read only here, at construction, and no setter for oaid_ exists. A bean
        // built while no OAID is available keeps oaid_ null for its whole life.
        String deviceOaid = InterfaceBusManager.callMethod(wn.class).getOaid();
        // A null or empty OAID leaves oaid_ at null instead of storing an empty string.
        if (!TextUtils.isEmpty(deviceOaid)) {
            oaid_ = deviceOaid;
        }
    }

    private String pkgName_;

    private String hash_;

    private long fileSize_;

    private int installResult_;

    private String reason_;

    private String installSource_;

    private String channelNo_;

    /**
     * Starts at -1 rather than 0, so a request whose settId_ was never called carries -1 for this
     * field.
     */
    private long tId_ = -1l;

    /**
     * apkHash_, oaid_ and certs4SignVerify_ are the fields marked PRIVACY here, and toString
     * prints none of the three.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String apkHash_;

    private String aId_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String oaid_; // OpenAnonymousDeviceId

    private int installType_;

    private int versionCode_;

    private String channelId_;

    private int ctype_;

    private String channelExtraParam_; // 渠道扩展参数

    /**
     * Set explicitly to null and 0, the same values Java gives these fields by default.
     */
    private String accessId_ = null;

    private int maple_ = 0;

    private String familyShare_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String certs4SignVerify_;

    private String callType_;

    private String callParam_;

    private String referrer_;

    private int isAddInstall_;

    private int submitType_;

    private int detailType_;

    private String detailId_;

    /**
     * 安装结果
     */
    public interface InstallResultCode {
        /**
         * installResult_ starts at 0, which equals SUCCESS, until setInstallResult_ is called.
         */
        int SUCCESS = 0;
        int FAILUAR = -1;
    }

    public String getPkgName_() {
        return pkgName_;
    }

    public void setPkgName_(String pkgName_) {
        this.pkgName_ = pkgName_;
    }

    public long getFileSize_() {
        return fileSize_;
    }

    public void setFileSize_(long fileSize_) {
        this.fileSize_ = fileSize_;
    }

    public String getHash_() {
        return hash_;
    }

    public void setHash_(String hash_) {
        this.hash_ = hash_;
    }

    /**
     * This field's getter is named getApkHash, without the trailing underscore, and is defined
     * further down.
     */
    public void setApkHash_(String apkHash_) {
        this.apkHash_ = apkHash_;
    }

    public int getInstallResult_() {
        return installResult_;
    }

    public void setInstallResult_(int installResult_) {
        this.installResult_ = installResult_;
    }

    public String getInstallSource_() {
        return installSource_;
    }

    public void setInstallSource_(String installSource_) {
        this.installSource_ = installSource_;
    }

    public String getReason_() {
        return reason_;
    }

    public void setReason_(String reason_) {
        this.reason_ = reason_;
    }

    public String getaId_() {
        return aId_;
    }

    public void setaId_(String aId_) {
        this.aId_ = aId_;
    }

    public int getInstallType_() {
        return installType_;
    }

    public void setInstallType_(int installType_) {
        this.installType_ = installType_;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    public void setVersionCode_(int versionCode_) {
        this.versionCode_ = versionCode_;
    }

    public String getChannelNo_() {
        return channelNo_;
    }

    public void setChannelNo_(String channelNo_) {
        this.channelNo_ = channelNo_;
    }

    public void setChannelId_(String channelId_) {
        this.channelId_ = channelId_;
    }

    /**
     * Several accessors drop the trailing underscore: getCtype, getSubmitType, getDetailType and
     * getCallParam. They still read and write the underscored fields ctype_, submitType_,
     * detailType_ and callParam_.
     */
    public int getCtype() {
        return ctype_;
    }

    public void setCtype(int ctype) {
        this.ctype_ = ctype;
    }

    public String getChannelExtraParam_() {
        return this.channelExtraParam_;
    }

    public void setChannelExtraParam_(String channelExtraParam) {
        this.channelExtraParam_ = channelExtraParam;
    }

    public String getAccessId_() {
        return accessId_;
    }

    public void setAccessId_(String accessId) {
        this.accessId_ = accessId;
    }

    public int getMaple_() {
        return maple_;
    }

    public void setMaple_(int maple_) {
        this.maple_ = maple_;
    }

    public void setReferrer_(String referrer_) {
        this.referrer_ = referrer_;
    }

    public String getFamilyShare_() {
        return familyShare_;
    }

    public void setFamilyShare_(String familyShare_) {
        this.familyShare_ = familyShare_;
    }

    public long gettId_() {
        return tId_;
    }

    public void settId_(long tId_) {
        this.tId_ = tId_;
    }

    public int getIsAddInstall_() {
        return isAddInstall_;
    }

    public void setIsAddInstall_(int isAddInstall_) {
        this.isAddInstall_ = isAddInstall_;
    }

    public int getSubmitType() {
        return submitType_;
    }

    public void setSubmitType(int submitType) {
        this.submitType_ = submitType;
    }

    @NetworkTransmission
    private String subSource; //二级入口

    public String getSubSource() {
        return subSource;
    }

    public void setSubSource(String subSource) {
        this.subSource = subSource;
    }

    @NetworkTransmission
    private String thirdPartyPkg; // 第三方应用包名

    @NetworkTransmission
    private String appId;

    public String getThirdPartyPkg() {
        return thirdPartyPkg;
    }

    public void setThirdPartyPkg(String thirdPartyPkg) {
        this.thirdPartyPkg = thirdPartyPkg;
    }

    public int getDetailType() {
        return detailType_;
    }

    public void setDetailType(int detailType) {
        this.detailType_ = detailType;
    }

    public String getDetailId_() {
        return detailId_;
    }

    public void setDetailId_(String detailId) {
        this.detailId_ = detailId;
    }

    public String getCerts4SignVerify_() {
        return certs4SignVerify_;
    }

    public void setCerts4SignVerify_(String certs4SignVerify_) {
        this.certs4SignVerify_ = certs4SignVerify_;
    }

    public String getApkHash() {
        return apkHash_;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCallType_() {
        return callType_;
    }

    public void setCallType_(String callType_) {
        this.callType_ = callType_;
    }

    public String getCallParam() {
        return callParam_;
    }

    public void setCallParam(String callParam_) {
        this.callParam_ = callParam_;
    }

    @NetworkTransmission
    private int dlType;

    public int getDlType() {
        return dlType;
    }

    public void setDlType(int dlType) {
        this.dlType = dlType;
    }

    @Override
    protected void onSetValue() {
        super.onSetValue();
        setCerts4SignVerify_(dt.f());
    }

    @Override
    public String toString() {
        // 128 is only the builder's starting capacity; longer output makes the buffer grow.
        int bufferSize = 128;
        // Prints package, reason, result, size, hash, aId, install type, version code,
        // isAddInstall, tId, accessId and detailId. Channel, referrer, call, source and
        // privacy-marked fields are left out, so any log of this string will not show them.
        return new StringBuilder(bufferSize).append("ReportInstallResultReqBean{")
                .append("pkgName_='")
                .append(pkgName_)
                .append('\'')
                .append(", reason_='")
                .append(reason_)
                .append('\'')
                .append(", installResult_=")
                .append(String.valueOf(installResult_))
                .append(", fileSize_=")
                .append(String.valueOf(fileSize_))
                .append(", hash_='")
                .append(hash_)
                .append('\'')
                .append(", aId_='")
                .append(String.valueOf(aId_))
                .append('\'')
                .append(", installType_=")
                .append(String.valueOf(installType_))
                .append(", versionCode_=")
                .append(String.valueOf(versionCode_))
                .append(", isAddInstall_=")
                .append(String.valueOf(isAddInstall_))
                .append(", tId_=")
                .append(String.valueOf(tId_))
                .append(", accessId_='")
                .append(accessId_)
                .append('\'')
                .append(", detailId_='")
                .append(detailId_)
                .append('\'')
                .append('}')
                .toString();
    }
}
