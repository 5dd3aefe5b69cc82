package com.huawei.appgallery.foundation.store.bean.refresh;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;

/**
 * Tab swipe-down refresh request<br>
 * 
 *
 */
public class TabSwipeDownRequest extends BaseDetailRequest {

    /**
     * swipe-down refresh request method
     */
    public static final String APIMETHOD = "client.tabSwipeDownRefresh";

    private String layoutInfo_;

    /**
     * The API method is set before the layout info. layoutInfo is stored as given, even if null or empty.
     */
    public TabSwipeDownRequest(String layoutInfo) {
        super.setMethod_(APIMETHOD);
        init(layoutInfo);
    }

    private void init(String layoutInfo) {
        setLayoutInfo_(layoutInfo);
    }

    public void setLayoutInfo_(String layoutInfo) {
        this.layoutInfo_ = layoutInfo;
    }
}
