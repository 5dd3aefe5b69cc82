/*
 * Holds the description of an app as a bean: identity strings, an icon address, an entry service,
 * type and version numbers, lists of form, profile and module-file records, a carrier record and a
 * hash string. Every field is marked @NetworkTransmission and is reached only through getters and
 * setters that do no checks, so any field can be null, or 0 for the ints, until it is set. The
 * nested ModuleFileInfo and ProfileInfo classes each describe one module file and one profile
 * file. ModuleFileInfo holds its own ProfileInfo list, so profiles can hang off the app and off
 * each module.
 */
package com.huawei.appgallery.foundation.card.base.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

/**
 * 鸿蒙App扩展字段
 *
 */
public class HarmonyAppInfo extends JsonBean implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 9020657847775756682L;

    /**
     * app的oid
     */
    @NetworkTransmission
    private String appoid;

    /**
     * 包名
     */
    @NetworkTransmission
    private String bundleName;

    /**
     * 应用名
     */
    @NetworkTransmission
    private String name;

    /**
     * icon地址
     */
    @NetworkTransmission
    private String iconUrl;

    /**
     * app优选入口
     */
    @NetworkTransmission
    private ServiceInfo entryServiceInfo;

    /**
     * 应用类型
     */
    @NetworkTransmission
    private int ctype;

    /**
     * FA详情id
     */
    @NetworkTransmission
    private String detailId;

    /**
     * FA appId
     */
    @NetworkTransmission
    private String appId;

    /**
     * versionCode
     */
    @NetworkTransmission
    private int versionCode;

    /**
     * FA Form信息
     */
    @NetworkTransmission
    private List<FormInfo> formInfos;

    /**
     * Profile信息
     */
    @NetworkTransmission
    private List<ProfileInfo> profileInfos;

    /**
     * harmony app所有模块文件信息
     */
    @NetworkTransmission
    private List<ModuleFileInfo> allModuleFiles;

    /**
     * 载波信息
     */
    @NetworkTransmission
    private CarrierInfo carrierInfo;

    /**
     * 原sha256
     */
    @NetworkTransmission
    private String originSha256;

    /**
     * A second list of the same ModuleFileInfo type as allModuleFiles; the two live in separate
     * fields and nothing here keeps them in step.
     */
    @NetworkTransmission
    private List<ModuleFileInfo> moduleFiles;

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * bean; it may be null if never set.
     */
    public List<ModuleFileInfo> getAllModuleFiles() {
        return allModuleFiles;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppoid() {
        return appoid;
    }

    public String getBundleName() {
        return bundleName;
    }

    public CarrierInfo getCarrierInfo() {
        return carrierInfo;
    }

    /**
     * Unset int fields such as this one read as 0, so 0 cannot be told apart from a missing value
     * here.
     */
    public int getCtype() {
        return ctype;
    }

    public String getDetailId() {
        return detailId;
    }

    public ServiceInfo getEntryServiceInfo() {
        return entryServiceInfo;
    }

    public List<FormInfo> getFormInfos() {
        return formInfos;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the moduleFiles list, not allModuleFiles; the two getters read separate fields.
     */
    public List<ModuleFileInfo> getModuleFiles() {
        return moduleFiles;
    }

    public String getName() {
        return name;
    }

    public String getOriginSha256() {
        return originSha256;
    }

    public List<ProfileInfo> getProfileInfos() {
        return profileInfos;
    }

    /**
     * Kept as an int here, whereas RelatedFAInfo stores its versionCode as a String.
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes the caller makes to that list
     * show through the getter.
     */
    public void setAllModuleFiles(List<ModuleFileInfo> allModuleFiles) {
        this.allModuleFiles = allModuleFiles;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppoid(String appoid) {
        this.appoid = appoid;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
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

    public void setEntryServiceInfo(ServiceInfo entryServiceInfo) {
        this.entryServiceInfo = entryServiceInfo;
    }

    public void setFormInfos(List<FormInfo> formInfos) {
        this.formInfos = formInfos;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setModuleFiles(List<ModuleFileInfo> moduleFiles) {
        this.moduleFiles = moduleFiles;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginSha256(String originSha256) {
        this.originSha256 = originSha256;
    }

    public void setProfileInfos(List<ProfileInfo> profileInfos) {
        this.profileInfos = profileInfos;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * One module file record: a type code, a download address, a hash, a size held as a long, a
     * name, an id, an image address, a module type and its own profile list. It is nested static,
     * so it can be built without a HarmonyAppInfo and reused by other beans, as RelatedFAInfo
     * does.
     */
    public static class ModuleFileInfo extends JsonBean implements Serializable {
        /**
         * Has its own stream version, separate from the outer class, because a nested static class
         * is serialized as its own type.
         */
        private static final long serialVersionUID = 9020653367775756682L;

        /**
         * 模块的文件类型
         */
        @NetworkTransmission
        private int fileType;

        /**
         * 模块的下载地址
         */
        @NetworkTransmission
        private String downloadUrl;

        /**
         * 模块的文件sha256
         */
        @NetworkTransmission
        private String sha256;

        /**
         * 	模块的文件大小
         */
        @NetworkTransmission
        private long fileSize;

        /**
         * 	模块名称
         */
        @NetworkTransmission
        private String moduleName;

        /**
         * 模块的id
         */
        @NetworkTransmission
        private String moduleId;

        /**
         * 	模块的defaultImgUrl
         */
        @NetworkTransmission
        private String defaultImgUrl;

        /**
         * 鸿蒙模块类型
         */
        @NetworkTransmission
        private String moduleType;

        /**
         * 	Profile信息
         *
         *  @see ProfileInfo
         */
        @NetworkTransmission
        private List<ProfileInfo> profileInfos;

        public String getDefaultImgUrl() {
            return defaultImgUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * Held as a long, so sizes beyond the int limit of 2147483647 fit.
         */
        public long getFileSize() {
            return fileSize;
        }

        public int getFileType() {
            return fileType;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getModuleType() {
            return moduleType;
        }

        /**
         * Profiles that belong to this module, kept apart from the app-level list in the outer
         * class's profileInfos.
         */
        public List<ProfileInfo> getProfileInfos() {
            return profileInfos;
        }

        public String getSha256() {
            return sha256;
        }

        public void setDefaultImgUrl(String defaultImgUrl) {
            this.defaultImgUrl = defaultImgUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }

        public void setProfileInfos(List<ProfileInfo> profileInfos) {
            this.profileInfos = profileInfos;
        }

        public void setSha256(String sha256) {
            this.sha256 = sha256;
        }
    }

    /**
     * One profile file record: an address, a hash, a size, a numeric type, an extension string and
     * a deleted flag held as an int rather than a boolean.
     */
    public static class ProfileInfo extends JsonBean implements Serializable {

        /**
         * Negative values are valid for serialVersionUID; only equality with the value in the
         * stream matters.
         */
        private static final long serialVersionUID = -2906064767238994751L;

        /**
         * Profile的文件Url
         */
        @NetworkTransmission
        private String url;

        /**
         * Profile的文件sha256
         */
        @NetworkTransmission
        private String sha256;

        /**
         * Profile的大小
         */
        @NetworkTransmission
        private long fileSize;

        /**
         * Profile类型
         */
        @NetworkTransmission
        private int profileType;

        /**
         * 算法扩展信息
         */
        @NetworkTransmission
        private String extendInfo;

        /**
         * 是否删除
         */
        @NetworkTransmission
        private int deleted;

        /**
         * Returns the raw int flag; no values are checked or mapped here, and an unset flag reads
         * as 0.
         */
        public int getDeleted() {
            return deleted;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public long getFileSize() {
            return fileSize;
        }

        public int getProfileType() {
            return profileType;
        }

        /**
         * Returned as stored; nothing here checks its format or length.
         */
        public String getSha256() {
            return sha256;
        }

        public String getUrl() {
            return url;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setProfileType(int profileType) {
            this.profileType = profileType;
        }

        public void setSha256(String sha256) {
            this.sha256 = sha256;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
