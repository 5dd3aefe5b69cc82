/*
 * Serializable description of a service: ids, package name, version, a sha256 string, an entry
 * ability, a feature list, carrier info, an int ctype and a snapshot URL, all marked
 * @NetworkTransmission. Accessors read and write fields directly. appId, packageName, versionCode,
 * sha256 and ctype have getters but no setters here. The nested FeatureInfo is one element of the
 * feature list.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

public class ServiceInfo extends JsonBean implements Serializable {

    private static final long serialVersionUID = 3274051007537858986L;

    /**
     * 服务 APPID
     */
    @NetworkTransmission
    private String appId;
    /**
     * 快应用 DetailId
     */
    @NetworkTransmission
    private String detailId;

    /**
     * 包名
     */
    @NetworkTransmission
    private String packageName;

    /**
     * 版本
     */
    @NetworkTransmission
    private String versionCode;

    /**
     * 序列化 sha-256
     */
    @NetworkTransmission
    private String sha256;

    /**
     * 默认快应用入口
     */
    @NetworkTransmission
    private RelatedFAInfo.HomeAbilityInfo entryAbility;

    /**
     * 应用中各功能模块名称
     */
    @NetworkTransmission
    private List<FeatureInfo> features;

    /**
     * 运营商标签信息
     */
    @NetworkTransmission
    private CarrierInfo carrierInfo;

    /**
     * 应用模式标签信息
     */
    @NetworkTransmission
    private int ctype;

    /**
     * Has no comment of its own; the getter's Chinese comment calls it the application's
     * screenshot address.
     */
    @NetworkTransmission
    private String snapshotUrl;

    /**
     * 获取 服务 APPID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored CarrierInfo reference itself, so changes to that object are visible
     * through this ServiceInfo.
     */
    public CarrierInfo getCarrierInfo() {
        return carrierInfo;
    }

    /**
     * Defaults to 0 when the value was never filled, because this class has no setter for it.
     */
    public int getCtype() {
        return ctype;
    }

    public String getDetailId() {
        return detailId;
    }

    /**
     * 获取 默认快应用入口
     */
    public RelatedFAInfo.HomeAbilityInfo getEntryAbility() {
        return entryAbility;
    }

    /**
     * 获取 应用中各功能模块名称
     */
    public List<FeatureInfo> getFeatures() {
        return features;
    }

    /**
     * 获取 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取 序列化 sha-256
     */
    public String getSha256() {
        return sha256;
    }

    /**
     * 获取 应用截图地址
     */
    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    /**
     * 获取 版本
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setCarrierInfo(CarrierInfo carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setEntryAbility(RelatedFAInfo.HomeAbilityInfo entryAbility) {
        this.entryAbility = entryAbility;
    }

    /**
     * Keeps the given list reference, so getFeatures returns the same list, and elements added
     * later by the caller appear here too.
     */
    public void setFeatures(List<FeatureInfo> features) {
        this.features = features;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    /**
     * One feature entry holding only a feature name; it has its own serialVersionUID because it is
     * serialized as part of the features list.
     */
    public static class FeatureInfo extends JsonBean implements Serializable {
        private static final long serialVersionUID = 8621221705640391632L;

        /**
         * 功能名称
         */
        @NetworkTransmission
        private String featureName;

        /**
         * 获取 功能名称
         */
        public String getFeatureName() {
            return featureName;
        }

        /**
         * 设置 功能名称
         */
        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }
    }
}
