/*
 * A plain holder of one plug-in's fields, filled through its setters. toContentValues turns it
 * into the table's column values, keeping every field except the three codes, which exist only on
 * the object.
 */
package com.huawei.fastapp.app.management.bean;

import android.content.ContentValues;

/**
 * A plug-in (service) of the discovery list: the row of the discovery_plugins table and the item
 * of the plug-in list request; the category, scene and city codes come from the server only.
 */
public class PluginInfo {
    private String packageName;

    private String pluginName;

    private String pluginIcon;

    private String oneSentence;

    private String pluginDesc;

    /**
     * Stored in its own column, apart from packageName.
     */
    private String serviceProviderPackageName;

    private int weight;

    private String supportPageArea;

    private String pluginType;

    private int todayRemain;

    /**
     * This field and the two after it have no entry in toContentValues, so they are never written
     * to the table.
     */
    private String pluginCategory;

    private String supportSceneCategory;

    private String serviceCityCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginIcon() {
        return pluginIcon;
    }

    public void setPluginIcon(String pluginIcon) {
        this.pluginIcon = pluginIcon;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public String getPluginDesc() {
        return pluginDesc;
    }

    public void setPluginDesc(String pluginDesc) {
        this.pluginDesc = pluginDesc;
    }

    public String getServiceProviderPackageName() {
        return serviceProviderPackageName;
    }

    public void setServiceProviderPackageName(String serviceProviderPackageName) {
        this.serviceProviderPackageName = serviceProviderPackageName;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getSupportPageArea() {
        return supportPageArea;
    }

    public void setSupportPageArea(String supportPageArea) {
        this.supportPageArea = supportPageArea;
    }

    public String getPluginType() {
        return pluginType;
    }

    public void setPluginType(String pluginType) {
        this.pluginType = pluginType;
    }

    public int getTodayRemain() {
        return todayRemain;
    }

    public void setTodayRemain(int todayRemain) {
        this.todayRemain = todayRemain;
    }

    public String getPluginCategory() {
        return pluginCategory;
    }

    public void setPluginCategory(String pluginCategory) {
        this.pluginCategory = pluginCategory;
    }

    public String getSupportSceneCategory() {
        return supportSceneCategory;
    }

    public void setSupportSceneCategory(String supportSceneCategory) {
        this.supportSceneCategory = supportSceneCategory;
    }

    public String getServiceCityCode() {
        return serviceCityCode;
    }

    public void setServiceCityCode(String serviceCityCode) {
        this.serviceCityCode = serviceCityCode;
    }

    /**
     * The stored columns of the discovery_plugins table.
     */
    public ContentValues toContentValues() {
        // Each call builds a new set of values. A string field that was never set is put as null,
        // so its column is written as NULL rather than left out.
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("plugin_name", pluginName);
        values.put("plugin_icon", pluginIcon);
        // The field and column names differ here (oneSentence and plugin_one_sentence). Renaming
        // either one must keep this mapping.
        values.put("plugin_one_sentence", oneSentence);
        values.put("plugin_desc", pluginDesc);
        values.put("service_provider_package_name", serviceProviderPackageName);
        // The int fields weight and todayRemain default to 0, so an unset value is stored as 0,
        // not NULL.
        values.put("weight", weight);
        values.put("support_page_area", supportPageArea);
        values.put("plugin_type", pluginType);
        values.put("today_remain", todayRemain);
        // Ten columns in all: every field except pluginCategory, supportSceneCategory and
        // serviceCityCode.
        return values;
    }
}
