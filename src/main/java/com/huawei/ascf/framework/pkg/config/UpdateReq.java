/*
 * Holds the fields of an upgrade request body on top of CommonRequest, plus a nested Rpk entry
 * type and a Builder that fills them. A request is meant to be assembled through Builder, whose
 * build copies each collected value into a new UpdateReq. The outer class then exposes those
 * values only through getters, and setRpks is its only setter. The package list exists in two
 * forms: the Builder's list of Rpk goes into rpksList, while the String rpks stays null until
 * setRpks is called.
 */
package com.huawei.ascf.framework.pkg.config;

import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;

import java.util.List;

/**
 * 升级接口的请求体
 *
 */
public class UpdateReq extends CommonRequest {
    private String phoneType;
    private String androidVer;
    private int emuiApiLevel;
    private String locale;
    /**
     * String form of the package list; no Builder method writes it, only setRpks does.
     */
    private String rpks;
    /**
     * Filled from Builder.rpks; build assigns the list reference, so later changes to that list
     * show through this request.
     */
    private List<Rpk> rpksList;
    private String engineVer;
    private String serviceCountry;
    private String version;
    private String gradeType;
    private String gradeLevel;

    /**
     * One package entry inside rpksList; versionCode stays 0 if it is never set.
     */
    public static class Rpk {
        private String pkgName;
        private String appSign;
        private int versionCode;
        private String versionName;

        public String getAppSign() {
            return appSign;
        }

        public String getPkgName() {
            return pkgName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setAppSign(String appSign) {
            this.appSign = appSign;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Collects values through chained setters that each return this, and creates a new UpdateReq
     * on every build call, so one Builder can produce several requests with the same values.
     * Strings that are never set stay null and emuiApiLevel stays 0.
     */
    public static class Builder {
        private String phoneType;
        private String androidVer;
        private int emuiApiLevel;
        private String locale;
        private List<Rpk> rpks;
        private String engineVer;
        private String serviceCountry;
        private String version;
        private String gradeType;
        private String gradeLevel;

        public Builder androidVer(String androidVer) {
            this.androidVer = androidVer;
            return this;
        }

        /**
         * Builds a fresh instance and copies the fields one by one; a field added to both classes
         * must also be copied here, or it will stay at its default.
         */
        public UpdateReq build() {
            UpdateReq updateReq = new UpdateReq();

            updateReq.phoneType = this.phoneType;
            updateReq.androidVer = this.androidVer;
            updateReq.emuiApiLevel = this.emuiApiLevel;
            updateReq.locale = this.locale;
            // The Builder's list maps to rpksList, not to the String rpks.
            updateReq.rpksList = this.rpks;
            updateReq.engineVer = this.engineVer;
            updateReq.serviceCountry = this.serviceCountry;
            updateReq.version = this.version;
            updateReq.gradeType = this.gradeType;
            updateReq.gradeLevel = this.gradeLevel;
            return updateReq;
        }

        public Builder emuiApiLevel(int emuiApiLevel) {
            this.emuiApiLevel = emuiApiLevel;
            return this;
        }

        public Builder engineVer(String engineVer) {
            this.engineVer = engineVer;
            return this;
        }

        public Builder gradeLevel(String gradeLevel) {
            this.gradeLevel = gradeLevel;
            return this;
        }

        public Builder gradeType(String gradeType) {
            this.gradeType = gradeType;
            return this;
        }

        public Builder locale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder phoneType(String phoneType) {
            this.phoneType = phoneType;
            return this;
        }

        /**
         * Stores the caller's list itself, and build passes that same reference on.
         */
        public Builder rpks(List<Rpk> rpks) {
            this.rpks = rpks;
            return this;
        }

        public Builder serviceCountry(String serviceCountry) {
            this.serviceCountry = serviceCountry;
            return this;
        }

        /**
         * Describes the Builder's pending values rather than a built request; the list prints
         * through its own toString.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "phoneType='" + phoneType + '\'' +
                    ", androidVer='" + androidVer + '\'' +
                    ", emuiApiLevel=" + emuiApiLevel +
                    ", locale='" + locale + '\'' +
                    ", rpks=" + rpks +
                    ", engineVer='" + engineVer + '\'' +
                    ", serviceCountry='" + serviceCountry + '\'' +
                    ", version='" + version + '\'' +
                    ", gradeType='" + gradeType + '\'' +
                    ", gradeLevel='" + gradeLevel + '\'' +
                    '}';
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }
    }

    public String getAndroidVer() {
        return androidVer;
    }

    public int getEmuiApiLevel() {
        return emuiApiLevel;
    }

    public String getEngineVer() {
        return engineVer;
    }

    public String getGradeLevel() {
        return gradeLevel;
    }

    public String getGradeType() {
        return gradeType;
    }

    public String getLocale() {
        return locale;
    }

    public String getPhoneType() {
        return phoneType;
    }

    /**
     * Returns the String form set by setRpks, not the list passed to the Builder.
     */
    public String getRpks() {
        return rpks;
    }

    /**
     * Returns the list given to Builder.rpks, or null if none was set.
     */
    public List<Rpk> getRpksList() {
        return rpksList;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public String getVersion() {
        return version;
    }

    public void setRpks(String rpks) {
        this.rpks = rpks;
    }
}
