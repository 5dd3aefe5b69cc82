/*
 * Holds app-level settings as a mutable bean: JSON sections for data, network, exit and gray-mode
 * setup, a design width, a log level, a folding flag, query entries, a feature set and a list of
 * about pages. Callers fill it through the setters and the two add methods and read it back
 * through the getters. The fields are public too, so the getters return the live collections
 * rather than copies. The constructor gives both collections empty instances, so the add methods
 * work with no prior setup.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppConfig {
    public static final String DEFAULT_LOG_LEVEL = "log";

    public List<JSONObject> aboutPages;

    public JSONObject dataConfig;

    public String designWidth;

    public JSONObject exitConfig;

    public JSONObject grayModeConfig;

    public String logLevel;

    public JSONObject networkConfig;

    public JSONArray queries;

    public String recreateOnFolding;

    /**
     * Backed by a HashSet, so adding the same feature twice keeps a single entry and iteration
     * order is not defined.
     */
    public Set<String> features;

    public boolean permissionAdapted;

    /**
     * exitConfig, grayModeConfig and queries are not assigned here and keep the default null, like
     * dataConfig and networkConfig. Their getters return null until a setter runs, while logLevel
     * starts equal to DEFAULT_LOG_LEVEL.
     */
    public AppConfig() {
        this.logLevel = "log";
        this.designWidth = null;
        this.recreateOnFolding = null;
        this.permissionAdapted = false;
        this.dataConfig = null;
        this.networkConfig = null;
        this.features = new HashSet<>();
        this.aboutPages = new ArrayList<>();
    }

    public void addAboutPage(JSONObject aboutPage) {
        this.aboutPages.add(aboutPage);
    }

    public void addFeature(String feature) {
        this.features.add(feature);
    }

    public List<JSONObject> getAboutPages() {
        return this.aboutPages;
    }

    public Set<String> getFeatures() {
        return this.features;
    }

    public JSONObject getDataConfig() {
        return this.dataConfig;
    }

    public String getDesignWidth() {
        return this.designWidth;
    }

    public JSONObject getExitConfig() {
        return this.exitConfig;
    }

    public JSONObject getGrayModeConfig() {
        return this.grayModeConfig;
    }

    public String getLogLevel() {
        return this.logLevel;
    }

    public JSONObject getNetworkConfig() {
        return this.networkConfig;
    }

    public JSONArray getQueries() {
        return this.queries;
    }

    public String getRecreateOnFolding() {
        return this.recreateOnFolding;
    }

    public boolean isPermissionAdapted() {
        return this.permissionAdapted;
    }

    public void setDataConfig(JSONObject dataConfig) {
        this.dataConfig = dataConfig;
    }

    public void setDesignWidth(String designWidth) {
        this.designWidth = designWidth;
    }

    public void setExitConfig(JSONObject exitConfig) {
        this.exitConfig = exitConfig;
    }

    public void setGrayModeConfig(JSONObject grayModeConfig) {
        this.grayModeConfig = grayModeConfig;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setNetworkConfig(JSONObject networkConfig) {
        this.networkConfig = networkConfig;
    }

    public void setPermissionAdapted(boolean permissionAdapted) {
        this.permissionAdapted = permissionAdapted;
    }

    public void setQueries(JSONArray queries) {
        this.queries = queries;
    }

    public void setRecreateOnFolding(String recreateOnFolding) {
        this.recreateOnFolding = recreateOnFolding;
    }
}
