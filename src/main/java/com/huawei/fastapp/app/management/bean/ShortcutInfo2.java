/*
 * Holds a shortcut's package name, app name, icon and deep link, and writes them into a fastjson
 * object.
 */
package com.huawei.fastapp.app.management.bean;

import com.alibaba.fastjson.JSONObject;

public class ShortcutInfo2 {
    private String packageName;
    private String appName;
    private String icon;
    private String deeplink;


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }


    /**
     * Builds a new object on each call. The icon goes under the key "iconProcess", not "icon", so
     * readers must use that name, and fields that are still null are stored as null entries.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appName", appName);
        jsonObject.put("packageName", packageName);
        jsonObject.put("iconProcess", icon);
        jsonObject.put("deeplink", deeplink);
        return jsonObject;
    }

}
