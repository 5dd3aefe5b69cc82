/*
 * Holds the text and images an agreement screen can show: titles, names, descriptions, privacy
 * lines, permission entries, icons and a FormatString for text with substituted, specially marked
 * parts. Values arrive through the six-argument constructor or through setters, and each getter
 * returns its field exactly as stored, so anything never set reads back as null. Lists are kept by
 * reference, so later changes to a passed list show through the getter.
 */
package com.huawei.appgallery.agreement.api.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Agreement string class
 *
 */
public class AgreementStringBean {
    private String title;
    /**
     * CharSequence rather than String so styling attached to the intro is kept; intro2 holds a
     * second text of the same kind.
     */
    private CharSequence intro;
    private List<DataDeclare> dataDeclare;
    private List<String> other;
    private String agreementName;
    private String privacyName;
    private String appName;
    private String networkStr;
    private String phoneStateStr;
    private String miniDescription;
    /**
     * Entries pair a permission name with a description and offer no setters, so their values are
     * fixed once each entry is built.
     */
    private List<PermissionAndDescription> permissionAndDescriptions;
    private String permissionDesc;
    private String description;
    private String changeDetails;
    private String pushSwitchContent;
    /**
     * Null until set, not an empty list, so callers must check before iterating.
     */
    private List<String> privacyContentList;
    /**
     * The three privacy text fields have independent setters, and none falls back to another when
     * unset.
     */
    private String privacyInfo;
    private String privacyInfoMinor;
    private String privacyInfoExtra;
    private String valueAddedServicesDesc;
    private String welcome;
    /**
     * Drawables are held as given; this bean neither loads nor scales them.
     */
    private Drawable icon;
    private Drawable privacyIcon;
    private CharSequence intro2;
    private FormatString formatString;

    /**
     * Data declaration information class
     *
     */
    public static class DataDeclare {
        /**
         * Filled once by the constructor without checks, so either may be null;
         * AgreementPermissionFirstStringBean uses this same type for its data declarations.
         */
        public String name;
        public String descrip;

        public DataDeclare(String name, String descrip) {
            this.name = name;
            this.descrip = descrip;
        }
    }

    public String getAgreementName() {
        return this.agreementName;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getChangeDetails() {
        return this.changeDetails;
    }

    public List<DataDeclare> getDataDeclare() {
        return this.dataDeclare;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the stored instance itself, so calling convertFontInfoToMap on it reorders that
     * instance's argument list in place.
     */
    public FormatString getFormatString() {
        return this.formatString;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public CharSequence getIntro() {
        return this.intro;
    }

    public CharSequence getIntro2() {
        return this.intro2;
    }

    public String getMiniDescription() {
        return this.miniDescription;
    }

    public String getNetworkStr() {
        return this.networkStr;
    }

    public List<String> getOther() {
        return this.other;
    }

    public List<PermissionAndDescription> getPermissionAndDescriptions() {
        return this.permissionAndDescriptions;
    }

    public String getPermissionDesc() {
        return this.permissionDesc;
    }

    public String getPhoneStateStr() {
        return this.phoneStateStr;
    }

    public List<String> getPrivacyContentList() {
        return this.privacyContentList;
    }

    public Drawable getPrivacyIcon() {
        return this.privacyIcon;
    }

    public String getPrivacyInfo() {
        return this.privacyInfo;
    }

    public String getPrivacyInfoExtra() {
        return this.privacyInfoExtra;
    }

    public String getPrivacyInfoMinor() {
        return this.privacyInfoMinor;
    }

    public String getPrivacyName() {
        return this.privacyName;
    }

    public String getPushSwitchContent() {
        return this.pushSwitchContent;
    }

    public String getTitle() {
        return this.title;
    }

    public String getValueAddedServicesDesc() {
        return this.valueAddedServicesDesc;
    }

    public String getWelcome() {
        return this.welcome;
    }

    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChangeDetails(String changeDetails) {
        this.changeDetails = changeDetails;
    }

    public void setDataDeclare(List<DataDeclare> dataDeclare) {
        this.dataDeclare = dataDeclare;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormatString(FormatString formatString) {
        this.formatString = formatString;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIntro(CharSequence intro) {
        this.intro = intro;
    }

    public void setIntro2(CharSequence intro2) {
        this.intro2 = intro2;
    }

    public void setMiniDescription(String miniDescription) {
        this.miniDescription = miniDescription;
    }

    public void setNetworkStr(String networkStr) {
        this.networkStr = networkStr;
    }

    public void setOther(List<String> other) {
        this.other = other;
    }

    public void setPermissionAndDescriptions(List<PermissionAndDescription> permissionAndDescriptions) {
        this.permissionAndDescriptions = permissionAndDescriptions;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public void setPhoneStateStr(String phoneStateStr) {
        this.phoneStateStr = phoneStateStr;
    }

    public void setPrivacyContentList(List<String> privacyContentList) {
        this.privacyContentList = privacyContentList;
    }

    public void setPrivacyIcon(Drawable privacyIcon) {
        this.privacyIcon = privacyIcon;
    }

    public void setPrivacyInfo(String privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public void setPrivacyInfoExtra(String privacyInfoExtra) {
        this.privacyInfoExtra = privacyInfoExtra;
    }

    public void setPrivacyInfoMinor(String privacyInfoMinor) {
        this.privacyInfoMinor = privacyInfoMinor;
    }

    public void setPrivacyName(String privacyName) {
        this.privacyName = privacyName;
    }

    public void setPushSwitchContent(String pushSwitchContent) {
        this.pushSwitchContent = pushSwitchContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValueAddedServicesDesc(String valueAddedServicesDesc) {
        this.valueAddedServicesDesc = valueAddedServicesDesc;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    /**
     * Fills only title, intro, data declarations, other lines, agreement name and privacy name;
     * the remaining nineteen fields stay null until their setters run.
     */
    public AgreementStringBean(String title, CharSequence intro, List<DataDeclare> dataDeclare, List<String> other, String agreementName, String privacyName) {
        this.title = title;
        this.intro = intro;
        this.dataDeclare = dataDeclare;
        this.other = other;
        this.agreementName = agreementName;
        this.privacyName = privacyName;
    }

    /**
     * Leaves all twenty-five fields null, so every value must come from the setters.
     */
    public AgreementStringBean() {
    }
}
