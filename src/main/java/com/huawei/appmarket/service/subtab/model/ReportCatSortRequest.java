/*
 * Server request bean that reports how second-level categories are ordered under a first-level
 * tab. SubTabDataManager fills the parent tab id and the comma-joined category ids.
 */
package com.huawei.appmarket.service.subtab.model;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

public class ReportCatSortRequest extends BaseRequestBean {

    /**
     * api method
     */
    public static final String APIMETHOD = "client.reportCatSort";

    /**
     * 一级分类id
     */
    private String parentTabId_;

    /**
     * 排序后的二级分类id，以逗号分割
     */
    private String catSort_;

    /**
     * The method is fixed in the constructor, so every instance targets client.reportCatSort
     * without further setup.
     */
    public ReportCatSortRequest() {
        super.setMethod_(APIMETHOD);
    }

    public String getParentTabId() {
        return parentTabId_;
    }

    public void setParentTabId(String parentTabId) {
        this.parentTabId_ = parentTabId;
    }

    public String getCatSort() {
        return catSort_;
    }

    public void setCatSort(String catSort) {
        this.catSort_ = catSort;
    }
}
