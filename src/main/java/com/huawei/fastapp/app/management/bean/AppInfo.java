/*
 * Holds the stored details of one app, keyed by the id given to the constructor, plus an optional
 * list of permission entries. Only the permission helpers have logic beyond plain field access:
 * removePermission and findPermission both work on the same list, and both treat a null list as
 * empty. A new instance starts visible and not installed, with zero times, size and sort order,
 * and every other field null until set.
 */
package com.huawei.fastapp.app.management.bean;

import com.huawei.fastapp.api.permission.PermissionItem;

import java.util.List;

public class AppInfo {
    /**
     * app id
     */
    private String appId;
    private String iconUrl;
    private String summary;
    /**
     * Starts true, so an app is visible unless setVisible(false) is called; installed, in
     * contrast, starts false.
     */
    private boolean visible = true;
    private boolean installed;
    private long lastUsedTime;
    private long addTime;
    /**
     * May stay null. It is stored and returned as the same list object, so changes a caller makes
     * to the list passed in, or to the list returned, also change this app's permissions.
     */
    private List<PermissionItem> permissions;
    private String signature;
    private int sortOrder;
    private String detailUrl;
    private String developer;
    private String category;
    private String label;
    private int size;

    public AppInfo(String appId) {
        this.appId = appId;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
    }

    /**
     * Does nothing when no list is set. Otherwise it removes the first element equal to the
     * argument by the list's equals test, and leaves the list unchanged if none matches.
     */
    public void removePermission(PermissionItem permission) {
        if (permissions != null) {
            permissions.remove(permission);
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isInstalled() {
        return installed;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDeveloper() {
        return developer;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the first entry whose getPermission() equals the given name, or null when no list is
     * set or nothing matches. The argument must not be null while the list has entries, since
     * equals is called on it.
     */
    public PermissionItem findPermission(String permission) {
        if (permissions != null) {
            for (PermissionItem item : permissions) {
                if (permission.equals(item.getPermission())) {
                    return item;
                }
            }
        }
        return null;
    }
}
