/*
 * Serializable description of a page to load inside an rpk app: page name, title, URL, app id,
 * caller, referrer, source, launch options, an auto-load flag, an open mode and parsed page
 * parameters. Most members are plain accessors. The setters with logic are the two setOpenMode
 * overloads, which restrict or map the mode, and setPageParam, which parses a JSON string.
 */
package com.huawei.fastapp.app.protocol;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.model.PageOptions;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.Serializable;

/**
 * RpkLoadPage to say for rpk load page info.
 *
 *
 */
public class RpkLoadPage implements Serializable {

    /**
     * A fixed serialVersionUID stops Java deserialization from rejecting stored instances after
     * compatible class changes alter the computed default ID.
     */
    private static final long serialVersionUID = 6321099514219022763L;

    private static final String TAG = "PolicyWebviewActivity";
    private String pageName;
    private String title;
    /**
     * This is the mode kept when no setter is called or when the int setter gets an out-of-range
     * value.
     */
    private int openMode = 2;
    private String appId;
    private boolean autoLoad;
    private String pageUrl;
    private String callerPackage;
    private String referrer;
    private String source;
    private PageOptions launchOptions;
    private JSONObject pageParam;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOpenMode(int mode) {
        // Only 0 to 4 are accepted. Any other value is ignored and the previous mode is kept; for
        // example, setOpenMode(7) on a new instance leaves 2.
        switch (mode) {
            case 0:
                this.openMode = 0;
                break;
            case 1:
                this.openMode = 1;
                break;
            case 2:
                this.openMode = 2;
                break;
            case 3:
                this.openMode = 3;
                break;
            case 4:
                this.openMode = 4;
                break;
            default:
        }
    }

    public void setOpenMode(boolean flag) {
        // The boolean form yields only 1 for true or 0 for false, never the other modes.
        if (flag) {
            openMode = 1;
        } else {
            openMode = 0;
        }
    }

    public void setPageParam(String path) {
        JSONObject jsonObject;
        try {
            // A JSONException from fastjson is caught, and pageParam is then set to null,
            // replacing any earlier value rather than keeping it.
            jsonObject = JSONObject.parseObject(path);
        } catch (JSONException e) {
            FastAppLog.error(TAG, "ignore");
            jsonObject = null;
        }
        this.pageParam = jsonObject;
    }

    public JSONObject getPageParam() {
        return pageParam;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public int getOpenMode() {
        return openMode;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getCallerPackage() {
        return callerPackage;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public PageOptions getLaunchOptions() {
        return launchOptions;
    }

    public void setLaunchOptions(PageOptions launchOptions) {
        this.launchOptions = launchOptions;
    }

    public String getReferrer() {
        return referrer;
    }
}
