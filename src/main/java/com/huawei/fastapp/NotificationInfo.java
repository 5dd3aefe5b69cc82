/*
 * Serializable carrier for the strings that describe a notification card, the app behind it and an
 * optional complaint about it. It also holds user, device, app and OS version values with their
 * hashes, and the content-complaint links. Each field is a public String that can be set directly
 * or through the accessors, and no accessor checks or changes a value. The identity and hash
 * fields, appShortName and buttonName have setters only, while contentId and the link fields after
 * it have getters only. The constructor gives extra a default, and every other field starts as
 * null.
 */
package com.huawei.fastapp;

import java.io.Serializable;

/**
 * 卡片info
 */
public class NotificationInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible field changes, instead of
     * depending on a hash computed from the class.
     */
    private static final long serialVersionUID = -5528895889940562476L;

    public static final String PULLRISK_NOTI = "pullrisk_noti";

    public static final String RECENTS = "recents";

    public static final String SERVICE_PANNEL = "servicepannel";

    //应用id
    public String appId;

    //应用包名
    public String appPackageName;

    //应用名称
    public String appName;

    //应用icon
    public String appIcon;

    //额外信息
    public String extra;

    //类型
    public String type;

    //描述信息
    public String description;

    //包名
    public String packageName;

    //action
    public String action;

    //页面链接
    public String pageLink;

    //链接
    public String url;

    //开始页面信息
    public String startSrc;

    //国家code
    public String countryCode;

    //渠道包名
    public String channelPackageName;

    //投诉地址
    public String complaintUrl;

    //投诉来源
    public String complaintSrc;

    //投诉包名
    public String complaintPackageName;

    public String complaintChannelPackageName;

    //投诉页面链接
    public String complaintPageLink;

    //投诉开始页面信息
    public String complaintStartSrc;

    //消息内容图片 sha256
    public String contentPicSha;

    //通知内容
    public String contentText;

    //用户、设备、应用与系统版本信息及其哈希值
    public String userId;

    public String userIdHash;

    public String deviceId;

    public String deviceIdHash;

    public String appVersion;

    public String appVersionHash;

    public String osVersion;

    public String osVersionHash;

    //应用简称
    public String appShortName;

    //按钮名称
    public String buttonName;

    /**
     * The complained content of a content complaint (sub-scene "3"), and the launch and current
     * links with the start source of the app that showed it.
     */
    public String contentId;

    public String contentAppId;

    public String launchLink;

    public String extendLaunchLink;

    public String extendCurrentLink;

    public String extendStartSrc;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComplaintPackageName() {
        return complaintPackageName;
    }

    public String getComplaintPageLink() {
        return complaintPageLink;
    }

    public String getComplaintSrc() {
        return complaintSrc;
    }

    public String getComplaintStartSrc() {
        return complaintStartSrc;
    }

    public String getComplaintUrl() {
        return complaintUrl;
    }

    public String getContentPicSha() {
        return contentPicSha;
    }

    public String getContentText() {
        return contentText;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDescription() {
        return description;
    }

    public String getExtra() {
        return extra;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPageLink() {
        return pageLink;
    }

    public String getStartSrc() {
        return startSrc;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setChannelPackageName(String channelPackageName) {
        this.channelPackageName = channelPackageName;
    }

    public String getAction() {
        return action;
    }

    public void setComplaintChannelPackageName(String complaintChannelPackageName) {
        this.complaintChannelPackageName = complaintChannelPackageName;
    }

    public void setComplaintPackageName(String complaintPackageName) {
        this.complaintPackageName = complaintPackageName;
    }

    public void setComplaintPageLink(String complaintPageLink) {
        this.complaintPageLink = complaintPageLink;
    }

    public void setComplaintSrc(String complaintSrc) {
        this.complaintSrc = complaintSrc;
    }

    public void setComplaintStartSrc(String complaintStartSrc) {
        this.complaintStartSrc = complaintStartSrc;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setComplaintUrl(String complaintUrl) {
        this.complaintUrl = complaintUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setContentPicSha(String contentPicSha) {
        this.contentPicSha = contentPicSha;
    }

    public String getAppName() {
        return appName;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannelPackageName() {
        return channelPackageName;
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
    }

    public void setStartSrc(String startSrc) {
        this.startSrc = startSrc;
    }

    public String getComplaintChannelPackageName() {
        return complaintChannelPackageName;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setters for the identity, version and hash values; these have no getters here, so the public
     * fields are how the values are read back.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserIdHash(String userIdHash) {
        this.userIdHash = userIdHash;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdHash(String deviceIdHash) {
        this.deviceIdHash = deviceIdHash;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionHash(String appVersionHash) {
        this.appVersionHash = appVersionHash;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsVersionHash(String osVersionHash) {
        this.osVersionHash = osVersionHash;
    }

    public void setAppShortName(String appShortName) {
        this.appShortName = appShortName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    /**
     * extra starts at the builder's DEFAULT_EXTRA, so getExtra returns that value until setExtra
     * replaces it, including with null.
     */
    public NotificationInfo() {
        extra = ServiceConfig.ServiceConfigBuilder.DEFAULT_EXTRA;
    }

    /**
     * Getters for the content-complaint fields; none has a setter here, so these values arrive
     * only through direct field writes or deserialization.
     */
    public String getContentId() {
        return contentId;
    }

    public String getContentAppId() {
        return contentAppId;
    }

    public String getLaunchLink() {
        return launchLink;
    }

    public String getExtendLaunchLink() {
        return extendLaunchLink;
    }

    public String getExtendCurrentLink() {
        return extendCurrentLink;
    }

    public String getExtendStartSrc() {
        return extendStartSrc;
    }
}
