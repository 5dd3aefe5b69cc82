/*
 * Read-only view of a tab page response, generic in T, the item type held by each LayoutData
 * entry. It exposes the layout definitions with their data, paging fields such as the
 * has-next-page value, returned tab id and page number, the response and return codes, title
 * styling, CSS as a JSONObject, the response data type and the startup tab list.
 */
package com.huawei.appgallery.dynamiclayoutdata.api;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface ITabResponse<T> {
    String getName();

    int getHasNextPage();

    String getReturnTabId();

    String getStatKey();

    /**
     * Page number and layout source are the only values a caller can write back into a response
     * through this contract.
     */
    void setPageNum(int pageNum);

    void setLayoutFrom(int layoutFrom);

    int getLayoutFrom();

    int getPageNum();

    List<BaseDetailResponse.Layout> getLayout();

    List<BaseDetailResponse.LayoutData<T>> getLayoutData();

    BaseDetailResponse.DataFilterSwitch getDataFilterSwitch();

    int getResponseCode();

    int getRtnCode();

    String getTitleType();

    int getTitleIconType();

    JSONObject getCss();

    ResponseBean.ResponseDataType getResponseType();

    ArrayList<StartupResponse.TabInfo> getTabInfo();

    /**
     * Declares IllegalAccessException and IllegalArgumentException, so callers serializing a
     * response must be ready for either to be thrown.
     */
    String toJson() throws IllegalAccessException, IllegalArgumentException;
}
