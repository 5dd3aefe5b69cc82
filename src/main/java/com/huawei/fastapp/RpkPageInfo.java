/*
 * Carries the launch description of a quick-app page: package, page URI, parsed page parameters,
 * launch source details, display title and shortcut policy. It implements Serializable, so an
 * instance can be written out as one object. Most members are plain getters and setters; the only
 * input checking is in the shortcut setters and in the JSON parsing of setPageParams.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * rpk page info
 */
public class RpkPageInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
     * compatible; changing it makes old serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 6321099514219022763L;
    public static final String TAG = "RpkPageInfo";
    public String packageName;
    public String pageUri;
    /**
     * Holds the parsed object, not the raw text; it is null when never set or when the last
     * setPageParams input failed to parse.
     */
    public JSONObject pageParams;
    public String source;
    public String originSourceName;
    public String originSourcePackage;
    public String sourcePackage;
    public String srcQuickAppPkgName;
    public String appName;
    public String listPopStr;
    public String deeplinkOpenSrc;
    public String subChannel;
    /**
     * Stays "0" until setForceType is called; that setter stores any string, including null.
     */
    public String forceType = "0";
    public String taskDescriptionTitle;
    public String virtualPackageName;
    public ActionBarSettings options;

    /**
     * Both flags default to false and change only when their setters are called or the public
     * fields are assigned.
     */
    public boolean adRpk;

    public boolean latestNeed;

    /**
     * Starts at 2; the setters below only ever store values from 0 to 4.
     */
    public int shortCutType = 2; // 0:deny, 1:allow, 2:default;

    public RpkPageInfo() {
    }

    public String getPackageName() {
        return packageName;
    }

    public JSONObject getPageParams() {
        return pageParams;
    }

    public String getPageUri() {
        return pageUri;
    }

    public String getSource() {
        return source;
    }

    public String getSourcePackage() {
        return sourcePackage;
    }

    public String getSrcQuickAppPkgName() {
        return srcQuickAppPkgName;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getTaskDescriptionTitle() {
        return taskDescriptionTitle;
    }

    public String getVirtualPackageName() {
        return virtualPackageName;
    }

    public boolean isAdRpk() {
        return adRpk;
    }

    public int getShortCutType() {
        return shortCutType;
    }

    public boolean isLatestNeed() {
        return latestNeed;
    }

    public void setAdRpk(boolean adRpk) {
        this.adRpk = adRpk;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * set shortcut type
     *
     * @param shortCutType shortcut type, values 0 to 4 are accepted, others are ignored
     */
    public void setShortCutType(int shortCutType) {
        // Values outside 0 to 4 fall through to the default branch and leave the current type
        // unchanged; for example, setShortCutType(7) after setShortCutType(1) keeps 1, and a
        // negative value behaves the same way.
        switch (shortCutType) {
            case 0:
                this.shortCutType = 0;
                break;
            case 1:
                this.shortCutType = 1;
                break;
            case 2:
                this.shortCutType = 2;
                break;
            case 3:
                this.shortCutType = 3;
                break;
            case 4:
                this.shortCutType = 4;
                break;
            default:
                break;
        }
    }

    /**
     * setShortCutEnabled
     *
     * @param  showShortCut showShortCut
     */
    public void setShortCutEnabled(boolean showShortCut) {
        // Maps the boolean onto the two explicit values, true to 1 and false to 0, so after this
        // call the initial value 2 is replaced either way.
        if (showShortCut) {
            this.shortCutType = 1;
        } else {
            this.shortCutType = 0;
        }
    }

    public void setDeeplinkOpenSrc(String deeplinkOpenSrc) {
        this.deeplinkOpenSrc = deeplinkOpenSrc;
    }

    public void setForceType(String forceType) {
        this.forceType = forceType;
    }

    public void setLatestNeed(boolean latestNeed) {
        this.latestNeed = latestNeed;
    }

    public void setListPopStr(String listPopStr) {
        this.listPopStr = listPopStr;
    }

    public void setOptions(ActionBarSettings options) {
        this.options = options;
    }

    public String getAppName() {
        return appName;
    }

    public void setOriginSourceName(String originSourceName) {
        this.originSourceName = originSourceName;
    }

    public void setOriginSourcePackage(String originSourcePackage) {
        this.originSourcePackage = originSourcePackage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * setPageParams, invalid JSON leaves the params null
     *
     * @param params params
     */
    public void setPageParams(String params) {
        // Any parse exception is swallowed and paramsObj stays null, so malformed text replaces
        // earlier params with null rather than keeping them.
        JSONObject paramsObj = null;
        try {
            paramsObj = JSON.parseObject(params);
        } catch (Exception exception) {
        }

        // The assignment sits after the try block, so it runs even when parsing failed.
        this.pageParams = paramsObj;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public String getDeeplinkOpenSrc() {
        return deeplinkOpenSrc;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getForceType() {
        return forceType;
    }

    public void setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
    }

    public String getListPopStr() {
        return listPopStr;
    }

    public void setSrcQuickAppPkgName(String srcQuickAppPkgName) {
        this.srcQuickAppPkgName = srcQuickAppPkgName;
    }

    public ActionBarSettings getOptions() {
        return options;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setTaskDescriptionTitle(String taskDescriptionTitle) {
        this.taskDescriptionTitle = taskDescriptionTitle;
    }

    public void setVirtualPackageName(String virtualPackageName) {
        this.virtualPackageName = virtualPackageName;
    }

    public String getOriginSourceName() {
        return originSourceName;
    }

    public String getOriginSourcePackage() {
        return originSourcePackage;
    }
}
