/*
 * Describes a related item of a Harmony app: a detail id, an entry ability, a type, an icon, a
 * hash, a package, a name, module files, an app id, a version and a carrier record. The module
 * files reuse HarmonyAppInfo.ModuleFileInfo, and the entry point is the nested HomeAbilityInfo
 * pair of feature and ability names. All fields use plain accessors that do no checks, and
 * toString builds a readable summary of most of them. carrierInfo is the only field without
 * @NetworkTransmission.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

/**
 * 鸿蒙应用下的关联FA详情信息
 *
 */
public class RelatedFAInfo extends JsonBean implements Serializable {
    private static final long serialVersionUID = 9020657847775757283L;

    @NetworkTransmission
    private String detailId;

    @NetworkTransmission
    private HomeAbilityInfo entryAbility;

    @NetworkTransmission
    private int ctype;

    @NetworkTransmission
    private String icon;

    @NetworkTransmission
    private String sha256;

    @NetworkTransmission
    private String pkg;

    @NetworkTransmission
    private String name;

    /**
     * Uses the module record type nested in HarmonyAppInfo, so changes to that class also change
     * what this list holds.
     */
    @NetworkTransmission
    private List<HarmonyAppInfo.ModuleFileInfo> moduleFileInfoList;

    /**
     * appId
     */
    @NetworkTransmission
    private String appId;

    /**
     * Held as a String here, while HarmonyAppInfo keeps versionCode as an int; toString prints it
     * without quotes.
     */
    @NetworkTransmission
    private String versionCode;

    /**
     * 载波相关信息
     */
    private CarrierInfo carrierInfo;

    public String getAppId() {
        return appId;
    }

    public CarrierInfo getCarrierInfo() {
        return carrierInfo;
    }

    public int getCtype() {
        return ctype;
    }

    public String getDetailId() {
        return detailId;
    }

    public HomeAbilityInfo getEntryAbility() {
        return entryAbility;
    }

    public String getIcon() {
        return icon;
    }

    public List<HarmonyAppInfo.ModuleFileInfo> getModuleFileInfoList() {
        return moduleFileInfoList;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSha256() {
        return sha256;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCarrierInfo(CarrierInfo carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setEntryAbility(HomeAbilityInfo entryAbility) {
        this.entryAbility = entryAbility;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setModuleFileInfoList(List<HarmonyAppInfo.ModuleFileInfo> moduleFileInfoList) {
        this.moduleFileInfoList = moduleFileInfoList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Concatenates detailId, pkg, versionCode, name, ctype, icon, sha256, appId and entryAbility;
     * moduleFileInfoList and carrierInfo are left out, and null fields print as the word null.
     * String values are wrapped in single quotes, while versionCode, ctype and entryAbility are
     * not.
     */
    @Override
    public String toString() {
        return "RelatedFAInfo{" +
            "detailId='" + detailId + '\'' +
            ", pkg='" + pkg + '\'' +
            ", versionCode=" + versionCode +
            ", name='" + name + '\'' +
            ", ctype=" + ctype +
            ", icon='" + icon + '\'' +
            ", sha256='" + sha256 + '\'' +
            ", appId='" + appId + '\'' +
            ", entryAbility=" + entryAbility +
            '}';
    }

    /**
     * Names the entry point as a feature name plus an ability name, both strings that may be null.
     */
    public static class HomeAbilityInfo extends JsonBean implements Serializable {
        /**
         * Has its own stream version because this nested static class is serialized as its own
         * type.
         */
        private static final long serialVersionUID = 3494869414981758450L;

        /**
         * 所属特性名称
         */
        @NetworkTransmission
        private String featureName;

        /**
         * 入口ability
         */
        @NetworkTransmission
        private String abilityName;

        public String getAbilityName() {
            return abilityName;
        }

        public String getFeatureName() {
            return featureName;
        }

        public void setAbilityName(String abilityName) {
            this.abilityName = abilityName;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }
    }
}
