/*
 * Contract for a tab page request that carries a service type, a request id and data type, a URI,
 * a page number, a cache id and a preload flag. The page number is written through setPageNum but
 * read through getReqPageNum, and the aId setter has no matching getter here.
 */
package com.huawei.appgallery.dynamiclayoutdata.api;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;

public interface ITabRequest {
    String createRequestId();

    void setServiceType(int sType);

    void setRequestId(String requestId);

    String getRequestId();

    void setRequestType(RequestBean.RequestDataType requestType);

    RequestBean.RequestDataType getRequestType();

    void setUri(String uri);

    String getUri();

    void setaId(String aId);

    void setPageNum(int pageNum);

    int getReqPageNum();

    String getCacheID();

    void setCacheID(String cacheID);

    boolean isPreLoad();

    void setPreLoad(boolean preLoad);
}
