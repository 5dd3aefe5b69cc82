/*
 * Request bean for the "client.bundleInstallRep" call, which reports how installing a package or
 * one of its split features turned out. The caller fills in the package, version code, task id,
 * result, install type, failure reason and feature target and name. The SUCCESS/FAILURE and
 * INSTALL_FULL/INSTALL_UPDATE constants give the int codes for those fields. The RetryDefine
 * annotation names ReportBundleInstallResultRetryCode as the class that judges retries. toString
 * renders all fields on one line.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import com.huawei.appgallery.remedyreport.remedyreport.api.RetryDefine;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * Bean used for Report install information<br>
 *
 */
@RetryDefine(code = ReportBundleInstallResultRetryCode.class)
public class BundleInstallResultReportReqBean extends BaseRequestBean {
    /**
     * API method for reporting bundle install results
     */
    public static final String APIMETHOD = "client.bundleInstallRep";

    /**
     * Install success
     */
    public static final int SUCCESS = 0;

    /**
     * Install failure
     */
    public static final int FAILURE = 1;

    /**
     * Full install
     */
    public static final int INSTALL_FULL = 0;

    /**
     * Update install
     */
    public static final int INSTALL_UPDATE = 1;

    /**
     * package name
     */
    private String pkgName_;

    /**
     * reason for failure
     */
    private String reason_;

    /**
     * install result
     *
     * @see #SUCCESS
     */
    private int result_;

    /**
     * install type
     *
     * @see #INSTALL_FULL
     * @see #INSTALL_UPDATE
     */
    private int installType_;

    /**
     * version code
     */
    private int versionCode_;

    /**
     * task ID
     */
    private String tid_;

    /**
     * feature target of split data
     *
     */
    private String featureTarget_;

    /**
     * feature name of split data
     *
     */
    private String featureName_;

    /**
     * Every instance starts with the API method and the "clientApi" store API fixed, so only the
     * payload fields need to be set.
     */
    public BundleInstallResultReportReqBean() {
        super.setMethod_(APIMETHOD);
        setStoreApi("clientApi");
    }

    public String getFeatureName() {
        return this.featureName_;
    }

    public String getFeatureTarget() {
        return this.featureTarget_;
    }

    public int getInstallType() {
        return this.installType_;
    }

    public String getPkgName() {
        return this.pkgName_;
    }

    public String getReason() {
        return this.reason_;
    }

    /**
     * ReportBundleInstallResultRetryCode compares this value with SUCCESS, and only success
     * reports qualify for a retry.
     */
    public int getResult() {
        return this.result_;
    }

    /**
     * The accessor name differs from the field: it reads tid_.
     */
    public String getTaskId() {
        return this.tid_;
    }

    public int getVersionCode() {
        return this.versionCode_;
    }

    public void setFeatureName(String featureName) {
        this.featureName_ = featureName;
    }

    public void setFeatureTarget(String featureTarget) {
        this.featureTarget_ = featureTarget;
    }

    /**
     * Not checked against INSTALL_FULL or INSTALL_UPDATE; any int is stored.
     */
    public void setInstallType(int installType) {
        this.installType_ = installType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName_ = pkgName;
    }

    public void setReason(String reason) {
        this.reason_ = reason;
    }

    /**
     * Any int is accepted. Only 0 (SUCCESS) counts as success in the retry check, so FAILURE (1)
     * or any other value is never retried.
     */
    public void setResult(int result) {
        this.result_ = result;
    }

    public void setTaskId(String taskId) {
        this.tid_ = taskId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode_ = versionCode;
    }

    @Override
    public String toString() {
        // 128 is only the starting capacity; the builder grows if the field values are longer.
        StringBuilder sb = new StringBuilder(128);
        return sb.append("BundleInstallResultReportReqBean{")
            .append("pkgName_='")
            .append(this.pkgName_)
            .append(", reason_='")
            .append(this.reason_)
            .append(", result_=")
            .append(String.valueOf(this.result_))
            .append('\'')
            .append(", installType_=")
            .append(String.valueOf(this.installType_))
            .append(", versionCode_=")
            .append(String.valueOf(this.versionCode_))
            .append(", tid_=")
            .append(this.tid_)
            .append('\'')
            .append(", featureTarget_=")
            .append(this.featureTarget_)
            .append(", featureName_=")
            .append(this.featureName_)
            .append('\'')
            .append('}')
            .toString();
    }
}
