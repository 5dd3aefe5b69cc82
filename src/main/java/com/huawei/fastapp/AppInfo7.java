package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * App info
 */
public class AppInfo7 {
    /**
     * Fields are public, so they can be read and written without the accessors; toJsonObject reads
     * them directly.
     */
    public String appid;
    public String packageName;
    public String appName;
    public String iconProcess;
    public String deeplink;

    /**
     * Get app name
     *
     * @return appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Get package name
     *
     * @return packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Get app's icon
     *
     * @return iconProcess
     */
    public String getIconProcess() {
        return iconProcess;
    }

    /**
     * Get appid
     *
     * @return appid
     */
    public String getAppid() {
        return appid;
    }

    /**
     * Get deeplink
     *
     * @return deeplink
     */
    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Set app name
     *
     * @param appName appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Set package name
     *
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Set app's icon
     *
     * @param iconProcess iconProcess
     */
    public void setIconProcess(String iconProcess) {
        this.iconProcess = iconProcess;
    }

    /**
     * Set appid
     *
     * @param appid appid
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Get json object
     *
     * @return json object
     */
    public JSONObject toJsonObject() {
        // Keys match the field names. A new object is built on each call, so changes to it do not
        // reach this bean.
        JSONObject js = new JSONObject();
        js.put("appid", appid);
        js.put("appName", appName);
        js.put("packageName", packageName);
        js.put("iconProcess", iconProcess);
        js.put("deeplink", deeplink);
        return js;
    }

    /**
     * Set deeplink
     *
     * @param deeplink deeplink
     */
    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }
}
