/*
 * Holds the values a title bar is built from as plain fields, each set and read through its own
 * getter and setter with no checks or conversions. ShareBaseTitleBean and SpinnerBaseTitleBean
 * extend it, adding share info and spinner info.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.fastapp.PageTabInfo;

import java.util.List;

/**
 * The data a title bar is drawn from: its name, the page it belongs to and the page's tabs.
 */
public class BaseTitleBean extends JsonBean {
    /**
     * Stays null until set, and nothing here rejects an empty name.
     */
    private String name_;

    private String detailId;

    private String pageLevel;

    private String statKey;

    /**
     * The setter keeps the caller's list itself rather than a copy, so later changes to that list
     * show through getTabItems, and the getter may return null.
     */
    private List<PageTabInfo> tabItems;

    /**
     * Stays 0 until set, while every string field here stays null.
     */
    private int titleIconType;

    private String searchSchema;

    private String searchRecommendUri;

    public String getName_() {
        return name_;
    }

    public void setName_(String name) {
        this.name_ = name;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getPageLevel() {
        return pageLevel;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel;
    }

    public String getStatKey() {
        return statKey;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public List<PageTabInfo> getTabItems() {
        return tabItems;
    }

    public void setTabItems(List<PageTabInfo> tabItems) {
        this.tabItems = tabItems;
    }

    public int getTitleIconType() {
        return titleIconType;
    }

    public void setTitleIconType(int titleIconType) {
        this.titleIconType = titleIconType;
    }

    public String getSearchSchema() {
        return searchSchema;
    }

    public void setSearchSchema(String searchSchema) {
        this.searchSchema = searchSchema;
    }

    public String getSearchRecommendUri() {
        return searchRecommendUri;
    }

    public void setSearchRecommendUri(String searchRecommendUri) {
        this.searchRecommendUri = searchRecommendUri;
    }
}
