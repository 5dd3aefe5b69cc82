package com.huawei.appgallery.foundation.ui.framework.filter;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * A card whose events pass through the filters that CardEventFilterManager registers: the server
 * names the filter kind ("clickfilter", "tipfilter", "displayfilter") in filterType, and the
 * detail id carries the "precondition=" list of filter names.
 */
public class BaseEventCardBean extends BaseCardBean {

    @NetworkTransmission
    private String filterType;

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}
