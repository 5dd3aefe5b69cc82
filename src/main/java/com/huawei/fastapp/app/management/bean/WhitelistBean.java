/*
 * Holds a whitelist configuration record: version, status, id, dates, a direct IP, six named
 * string lists and a custom key map. Each value is reached through a getter and setter that do no
 * checks. The lists start as empty ArrayLists, so their getters return non-null until a setter
 * passes null, while customKeyMap starts null.
 */
package com.huawei.fastapp.app.management.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhitelistBean {

    /**
     * version and status read as 0 until they are set, and the String fields read as null.
     */
    private int version;

    private int status;

    private String id;

    private String ext;

    private String createDate;

    private String modifyDate;

    private String directIp;

    /**
     * All six list fields follow the same rule: the getter hands out the stored list itself, so
     * changes made through it change this bean.
     */
    private List<String> deepLinkWhiteList = new ArrayList<>();

    private List<String> hwQuickAppWhiteList = new ArrayList<>();

    private List<String> foldScreenQuickAppWhiteList = new ArrayList<>();

    private List<String> bannerNotificationList = new ArrayList<>();

    private List<String> jumpFromWebAllowList = new ArrayList<>();

    private List<String> jumpFromWebBlockList = new ArrayList<>();

    /**
     * No default map is created, so getCustomKeyMap returns null until setCustomKeyMap is given a
     * map.
     */
    private HashMap<String, String> customKeyMap;

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyDate() {
        return this.modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getDirectIp() {
        return directIp;
    }

    public void setDirectIp(String directIp) {
        this.directIp = directIp;
    }

    /**
     * Returns the live list, not a copy; a caller that adds entries here changes what later
     * readers of the bean see.
     */
    public List<String> getDeepLinkWhiteList() {
        return deepLinkWhiteList;
    }

    /**
     * Stores the caller's list by reference, so later changes by the caller show up here; passing
     * null replaces the empty default with null.
     */
    public void setDeepLinkWhiteList(List<String> deepLinkWhiteList) {
        this.deepLinkWhiteList = deepLinkWhiteList;
    }

    public List<String> getHwQuickAppWhiteList() {
        return hwQuickAppWhiteList;
    }

    public void setHwQuickAppWhiteList(List<String> hwQuickAppWhiteList) {
        this.hwQuickAppWhiteList = hwQuickAppWhiteList;
    }

    public List<String> getFoldScreenQuickAppWhiteList() {
        return foldScreenQuickAppWhiteList;
    }

    public void setFoldScreenQuickAppWhiteList(List<String> foldScreenQuickAppWhiteList) {
        this.foldScreenQuickAppWhiteList = foldScreenQuickAppWhiteList;
    }

    public List<String> getBannerNotificationList() {
        return bannerNotificationList;
    }

    public void setBannerNotificationList(List<String> bannerNotificationList) {
        this.bannerNotificationList = bannerNotificationList;
    }

    public List<String> getJumpFromWebAllowList() {
        return jumpFromWebAllowList;
    }

    public void setJumpFromWebAllowList(List<String> jumpFromWebAllowList) {
        this.jumpFromWebAllowList = jumpFromWebAllowList;
    }

    public List<String> getJumpFromWebBlockList() {
        return jumpFromWebBlockList;
    }

    public void setJumpFromWebBlockList(List<String> jumpFromWebBlockList) {
        this.jumpFromWebBlockList = jumpFromWebBlockList;
    }

    public HashMap<String, String> getCustomKeyMap() {
        return customKeyMap;
    }

    /**
     * Keeps the given map by reference instead of copying it into a map of the bean's own.
     */
    public void setCustomKeyMap(HashMap<String, String> customKeyMap) {
        this.customKeyMap = customKeyMap;
    }
}
